package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.developer.DeveloperExportSnapContentsAsynTask;

import dagger.Module;
import dagger.Provides;

/**
 * The graph DeveloperExportSnapContentsAsynTask builds from this module's class alone: it provides
 * the QMDatabaseEncryptionHelper.
 */
@Module(injects = { DeveloperExportSnapContentsAsynTask.class })
public class DatabaseEncryptionDaggerModule {

    @Provides
    QMDatabaseEncryptionHelper provideDatabaseEncryptionHelper() {
        return new QMDatabaseEncryptionHelper();
    }
}
