package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.categories.adapter.CategoryWidgetCursorAdapter;
import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.nestedLists.QMNestedListFragment;
import com.dralatix.qmactivity.nestedLists.QMNestedSocialListFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

/**
 * Decides between a nested category list and the component's own list. The id -100 marks the
 * synthetic "All" category throughout.
 */
public class QMCategorizedComponentHelper implements QMCategoryListProvider<QMCursorBaseAdapter2, Cursor> {
	
	protected String categoryIdForSearch = "";
	
	private String componentId;
	private String appId;
	private String localizedComponentTitle;
	private Localer localer;
	private boolean componentsCategorySetting;
	private CategoryDAO categoryDAO;
	private QMBaseDAO entityDAO;
	private QMQuickEvent quickEvent;
	private QMStyleSheet styleSheet;
	public static final String useCategoriesFlag = "useCategories";
	private final QMStandardListProvider mListProvider;

	public QMCategorizedComponentHelper(String componentId, String appId, Localer localer, 
										String categoryFlag, CategoryDAO categoryDAO, 
										QMQuickEvent quickEvent, QMBaseDAO entityDAO, 
										String localizedComponentTitle, QMStandardListProvider listProvider) {
		super();
		this.componentId = componentId;
		this.appId = appId;
		this.localizedComponentTitle = localizedComponentTitle;
		this.localer = localer;
		// Only "true", in any case, enables categories. Null or any other value disables them.
		this.componentsCategorySetting = "true".equalsIgnoreCase(categoryFlag);
		this.categoryDAO = categoryDAO;
		this.entityDAO = entityDAO;
		this.quickEvent = quickEvent;
		// quickEvent must be non-null here.
		this.styleSheet = quickEvent.getStyleSheet();
		this.mListProvider = listProvider;
	}

	@Override
	public Intent prepareMainViewIntent(Intent mainIntent) {
		if(shouldShowCategoriesView()) {
			mainIntent.putExtra("activity_title", localizedComponentTitle);
		}
		return mainIntent;
	}
	
	@Override
	public QMFragment prepareMainFragment(Bundle args, QMFragment originalFragment){
		QMFragment frag;

		if(args == null) {
			args = new Bundle();
		}
		args.putString("component_id", componentId);
		args.putString("snapEventAppId", appId);

		// An "ID" of -100 means "All" was picked, so the plain list is shown even when categories
		// exist.
		boolean allSelected = args.containsKey("ID") && args.getLong("ID") == -100;
		if(shouldShowCategoriesView() && !allSelected) {

            // A social-enabled list provider gets the social variant of the nested list.
            if (mListProvider instanceof QMSocialListLoaderProvider &&
                    ((QMSocialListLoaderProvider)mListProvider).isSocialEnabled()){
                frag = new QMNestedSocialListFragment();
            } else {
                frag = new QMNestedListFragment();
            }
    	}
		else{
			frag = originalFragment;
		}

		// When categories are not shown, originalFragment must be non-null, because it receives
		// the arguments.
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Intent prepareSearchIntent(Context cntxt, Class searchCls) {
		Intent in = new Intent(cntxt, searchCls);
		in.putExtra("component_id", componentId);
		in.putExtra("snapEventAppId", appId);
		in.putExtra("activeRecordObjectID", categoryIdForSearch);
		return in;
	}
	
	/**
	 * Depending on the type of the cursors content. Either starts the details view or the
	 * categories list view.
	 * 
	 * @param cntxt
	 * @param position
	 * @param id
	 * @param cursor
	 * @param detailsIntent
	 * @param categoryIntent
	 * @return
	 */
	@Override
	public Intent prepareOnListItemClickedIntent(Context cntxt, int position, long id, Cursor cursor, Intent detailsIntent, Intent categoryIntent) {
		Bundle data = new Bundle();
		data.putLong("ID", id);
		// Rows the entity DAO accepts open details. Every other row, including the "All" row, is
		// treated as a category.
		if(isContent(cursor)) {
			detailsIntent.putExtras(data);
			return detailsIntent;
		}
		else {
			// Choosing "All" clears the search category, so search covers the whole component.
			if(id == -100) {
				categoryIdForSearch = "";
			}
			Intent in = categoryIntent;
			setActivityTitleToCategoryName(id, data);
            in.putExtras(data);
            return in;
		}
	}
	
	/**
	 * Indicates if the data in the cursor is a category.
	 * 
	 * @param cursor
	 * @return
	 */
	@Override
	public boolean isCategory(Cursor cursor) {
		return categoryDAO.isValidData(cursor);
	}
	
	/**
	 * Indicates if the data in the cursor is content.
	 * 
	 * @param cursor
	 * @return
	 */
	@Override
	public boolean isContent(Cursor cursor) {
		return entityDAO.isValidData(cursor);
	}

	@Override
	public void setCurrentCategory(String categoryId) {
		this.categoryIdForSearch = categoryId;
	}

	@Override
	public String getCurrentCategory() {
		return this.categoryIdForSearch;
	}

	protected boolean shouldShowCategoriesView() {
		boolean shouldShowCategoriesView = false;
		
		if(componentsCategorySetting) {
			// The cursor is closed right after counting. Categories show only when the flag is on
			// and at least one root category exists.
			Cursor rootCats = categoryDAO.getRootLevelCategories();
            if (rootCats != null) {
                int count = rootCats.getCount();
                rootCats.close();
                if (count > 0) {
                    shouldShowCategoriesView = true;
                }
            }

		}
		
		return shouldShowCategoriesView;
	}
	
	protected void setActivityTitleToCategoryName(final long id, Bundle b) {
        String activityTitle = null;
        
		//If this is the ALL category or some other category
		// and set the activity title to that category name.
		if(id != -100){
			//A category has been selected from list view.
			QMCategoryObject catObject = categoryDAO.init(id);
			activityTitle = catObject.getTitle();
			catObject.invalidate();
		}
		else{
			activityTitle = localizedComponentTitle;
		}
        
		b.putString("activity_title", activityTitle);
	}

	/**
	 * Retrieves the cursor to represent the categories data list.
	 * 
	 * @param cntxt
	 * @param parentCategoryId Null or empty for root
	 * @return Cursor of category data
	 */
	@Override
	public Cursor getCategoriesListData(Context cntxt, String parentCategoryId) {
		Cursor listData;
		
		// Null or empty parent means root level, which also gets the "All" row.
		if(TextUtility.isEmpty(parentCategoryId)) {
			listData = categoryDAO.getRootLevelCategories();
			if(needsAllButton()) {
				listData = addAllButtonToData(cntxt, listData);
			}
		} else { //traverse categories

			listData = categoryDAO.getCategoriesListWithin(parentCategoryId);
	        // A category with no sub-categories lists its entities instead, so the deepest level
	        // shows content rows.
	        if(listData == null || listData.getCount() <= 0) {
	        	if(listData != null) listData.close();

	        	listData = categoryDAO.getEntitiesListByCategory(parentCategoryId);
	        }
		}
		
		return listData;
	}
	
	/**
	 * Returns the CursorAdapter used to populate the ListView.
	 * 
	 * @param cntxt
	 * @param categoryListData
	 * @return
     */
	@Override
	public QMCursorBaseAdapter2 getCategoriesListAdapter(Context cntxt, Cursor categoryListData) {
		QMCursorBaseAdapter2 adapter = new CategoryWidgetCursorAdapter(cntxt, categoryListData,
                quickEvent, styleSheet, categoryDAO, mListProvider);

		return adapter;
	}
	
	/**
	 * Retrieves the ObjectId of the Category.
	 * 
	 * @param categoryId
	 * @return objectId 
	 */
	@Override
	public String getCategoryIdFrom(long categoryId) {
		QMCategoryObject categoryObject = categoryDAO.init(categoryId);
		// An id with no category gives an empty string.
		String objectId = (categoryObject != null ? categoryObject.getCategoryId() : "");
		if(categoryObject != null) {
			categoryObject.invalidate();
		}
		return objectId;
	}

	/**
	 * For the given category object id, looks up the Category object and retrieves
	 * the _id, which could be needed for sub-category traversal.
	 * 
	 * @param categoryObjectId
	 * @return long 
	 */
	@Override
	public long getCategoryId(String categoryObjectId) {
		// -100, the "All" id, is the result when the object id matches no category.
		long id = -100;
		QMCategoryObject obj = categoryDAO.init(categoryObjectId);
		if(obj != null && obj.exists()) {
			id = obj.getId();
		}
		obj.invalidate();

		if(!needsAllButton()) {
			Cursor rootCats = categoryDAO.getRootLevelCategories();
			obj = categoryDAO.init(rootCats);
			id = obj.getId();
			obj.invalidate();
		}
		
		return id;
	}

	@Override
	public boolean needsAllButton() {
		return true;
	}

	/**
	 * Returns the localized 'All' button title.
	 * 
	 * @param cntxt
	 * @return
     */
	public String getAllButtonTitle(Context cntxt) {
		return localer.getString(L.LABEL_ALL);
	}

	/**
	 * Injects a fake 'All' button at the top of the list.
	 *
	 * @param cntxt
	 * @param categoryData
	 * @return
     */
	private Cursor addAllButtonToData(Context cntxt, Cursor categoryData) {
		Cursor origCursor = categoryData;
		MatrixCursor mc;
		String kTitle = "title";
		String kId = "_id";
		String kSortOrder = "sortOrder";
		String kCategoryId = "categoryId";
		String kEntityName = "entityName";
        String kActive = "qmActive";

		// A null or empty cursor is returned unchanged, so "All" never appears on its own.
		if(categoryData != null && categoryData.getCount() > 0) {
			String[] cols = categoryData.getColumnNames();
			// Values are placed by the original column index so the row lines up with the copied
			// column names. Columns not named below stay null.
			Object[] vals = new Object[cols.length];
			mc = new MatrixCursor(cols);

			//Set the values of the new "All" category.
			for(String col : cols) {
				if(kId.equals(col)) {
					// A long, so it compares equal to the -100 checks on the clicked row id.
					vals[categoryData.getColumnIndex(col)] = -100l;
				}
				else if(kCategoryId.equals(col)) {
					vals[categoryData.getColumnIndex(col)] = "all";
				}
				else if(kEntityName.equals(col)) {
					vals[categoryData.getColumnIndex(col)] = categoryDAO.getEntityName();
				}
				else if(kSortOrder.equals(col)) {
					vals[categoryData.getColumnIndex(col)] = 0;
				}
                else if(kActive.equals(col)) {
                    vals[categoryData.getColumnIndex(col)] = 1;
                }
				else if(kTitle.equals(col)) {
					vals[categoryData.getColumnIndex(col)] = getAllButtonTitle(cntxt);
				}
			}
			mc.addRow(vals);

			//Put the all category object at the front (because of sort order of 0)
			//and inject the original cursor data. Then set that as what we return.
			Cursor cats[] = new Cursor[2];
			cats[0] = mc;
			cats[1] = origCursor;
			categoryData = new MergeCursor(cats);
		}
		
		return categoryData;
	}
}
