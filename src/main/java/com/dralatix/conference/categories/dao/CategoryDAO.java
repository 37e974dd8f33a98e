package com.dralatix.conference.categories.dao;

import android.database.Cursor;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference.search.dao.QMFeatureDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Categories of one kind of entity (e.g. "Exhibitors"): ConferenceDB tables Categories and
 * CategoryEntityLinks, plus the entity table itself, named like the entity.
 */
public class CategoryDAO extends QMFeatureDAO {

    private final String mEntityName;
    private final String mEntityIdColumn;

    /**
     * @param entityName     the entity table and entityName value, e.g. "Exhibitors"
     * @param entityIdColumn the server id column of the entity table, e.g. "exhibitorId"
     */
    public CategoryDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager,
                       String entityName, String entityIdColumn) {
        super(qmContext, localeAccessor, dbManager);
        mEntityName = entityName;
        mEntityIdColumn = entityIdColumn;
    }

    /**
     * True for category rows (they carry categoryId and entityName), false for entity rows.
     */
    @Override
    public boolean isValidData(Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.getColumnIndex("categoryId") >= 0 && cursor.getColumnIndex("entityName") >= 0;
    }

    public Cursor getRootLevelCategories() {
        return rawQuery(QMCategoryObject.DB_NAME, "SELECT * FROM " + QMCategoryObject.TABLE_NAME
                + " WHERE isActive = ? AND entityName = ? AND (parentId IS NULL OR parentId = '') ORDER BY sortOrder, title COLLATE NOCASE",
                "1", mEntityName);
    }

    public Cursor getCategoriesListWithin(String parentId) {
        return rawQuery(QMCategoryObject.DB_NAME, "SELECT * FROM " + QMCategoryObject.TABLE_NAME
                + " WHERE isActive = ? AND entityName = ? AND parentId = ? ORDER BY sortOrder, title COLLATE NOCASE",
                "1", mEntityName, parentId);
    }

    public Cursor getEntitiesListByCategory(String categoryId) {
        return rawQuery(QMCategoryObject.DB_NAME, "SELECT e.* FROM " + mEntityName + " e JOIN CategoryEntityLinks l ON l.entityId = e."
                + mEntityIdColumn + " WHERE e.isActive = ? AND l.isActive = ? AND l.entityName = ? AND l.categoryId = ?",
                "1", "1", mEntityName, categoryId);
    }

    public String getEntityName() {
        return mEntityName;
    }

    public QMCategoryObject init(long id) {
        return new QMCategoryObject(getDbContext(), getDBManager(), id);
    }

    public QMCategoryObject init(String categoryId) {
        return new QMCategoryObject(getDbContext(), getDBManager(), categoryId);
    }

    public QMCategoryObject init(Cursor cursor) {
        return new QMCategoryObject(getDbContext(), getDBManager(), cursor);
    }
}
