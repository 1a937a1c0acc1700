/*
 * Stores log entries and one configuration record through DBFlow. Single and batch saves run
 * inside executeTransaction from the base class, while reads, deletes and the config update are
 * direct SQLite statements. Every public method catches its own exceptions, logs them and turns
 * them into a false, null or empty result, so callers never see a database error thrown.
 */
package com.ixrarel.mobile.android.metalstorm.impl;

import android.text.TextUtils;

import com.ixrarel.mobile.android.db.table.DCConfig;
import com.ixrarel.mobile.android.db.table.DCConfigTable;
import com.ixrarel.mobile.android.db.table.DCLogInfo;
import com.ixrarel.mobile.android.db.table.DCLogInfoTable;
import com.ixrarel.mobile.android.metalstorm.MetalStormRepository;
import com.ixrarel.mobile.android.metalstorm.MetalStormRepositoryBase;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class MetalStormRepositoryImpl extends MetalStormRepositoryBase implements MetalStormRepository {

    /**
     * An empty property array selects all columns, and querySingle takes the first DCConfig row.
     * This returns that row's config value, or null when there is no row or the query throws;
     * saveAccount uses it to tell whether a stored config exists.
     */
    public String getAccountKey() {
        try {
            DCConfig config = SQLite
                    .select( new IProperty[0] )
                    .from( DCConfig.class )
                    .querySingle();
            if ( config != null ) {
                return config.getConfigValue();
            }
        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
        }
        return null;
    }

    @Override
    public boolean saveContact( final DCLogInfo entry ) {
        // Starts as true, so a save that returns normally counts as success; only a thrown
        // exception turns it false.
        boolean ok = true;
        try {
            ITransaction connection = new ITransaction() {
                @Override
                public void execute( DatabaseWrapper databaseWrapper ) {
                    entry.save();
                }
            };

            executeTransaction( connection );

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
            ok = false;
        }
        return ok;
    }

    @Override
    public boolean saveMessages( final List<DCLogInfo> entries ) {
        // Starts as false, so a null or empty list returns false without opening a transaction.
        boolean ok = false;
        try {
            if ( entries != null && !entries.isEmpty() ) {
                ITransaction connection = new ITransaction() {
                    @Override
                    public void execute( DatabaseWrapper databaseWrapper ) {
                        // All entries are saved inside the same transaction body.
                        for ( DCLogInfo entry : entries ) {
                            entry.save();
                        }
                    }
                };

                executeTransaction( connection );
                ok = true;
            }

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
        }
        return ok;
    }

    @Override
    public boolean deleteMessages( int[] ids ) {
        boolean ok = false;
        try {
            if ( ids != null && ids.length != 0 ) {
                // 第一个值单独传入，其余作为可变参数
                Integer firstId = ids[0];
                Integer[] values = new Integer[ids.length - 1];
                // i walks every id, while size is the next free slot in values; index 0 is skipped
                // because it is already firstId.
                for ( int i = 0, size = 0; i < ids.length; i++ ) {
                    if ( i != 0 ) {
                        values[size++] = ids[i];
                    }
                }
                SQLite.delete( DCLogInfo.class )
                        .where( DCLogInfoTable.RECORD_ID.in( firstId, values ) )
                        .execute();
                ok = true;
            }

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
        }
        return ok;
    }

    @Override
    public List<DCLogInfo> getMessages( int level ) {
        List<DCLogInfo> items = null;
        try {
            items = SQLite
                    .select( new IProperty[0] )
                    .from( DCLogInfo.class )
                    .where( DCLogInfoTable.LOG_TYPE.eq( level ) )
                    .limit( 300 )
                    .queryList();

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
            items = new ArrayList<DCLogInfo>( 1 );
        }
        return items;
    }

    @Override
    public boolean saveAccount( final DCConfig config ) {
        boolean ok = true;
        try {
            // A non-empty config value on the first stored row selects the update path. A missing
            // row, or a null or empty value, selects the insert path. For example, a stored value
            // "x" updates the six columns where ID is 1, while no row at all saves the passed
            // config in a transaction.
            String key = getAccountKey();
            // 已有配置时更新 id 为 1 的记录，否则插入新记录
            if ( !TextUtils.isEmpty( key ) ) {
                SQLite
                        .update( DCConfig.class )
                        .set( DCConfigTable.VER.eq( config.getVer() ),
                                DCConfigTable.ENABLE.eq( config.getEnable() ),
                                DCConfigTable.DATA_BLOCK_SIZE.eq( config.getDataBlockSize() ),
                                DCConfigTable.CONFIG_UPLOAD_INTERVAL.eq( config.getConfigUploadInterval() ),
                                DCConfigTable.DATA_UPLOAD_INTERVAL.eq( config.getDataUploadInterval() ),
                                DCConfigTable.CONFIG_VALUE.eq( config.getConfigValue() )
                        )
                        .where( DCConfigTable.ID.eq( 1 ) )
                        .execute();
            } else {
                ITransaction connection = new ITransaction() {
                    @Override
                    public void execute( DatabaseWrapper databaseWrapper ) {
                        config.save();
                    }
                };
                executeTransaction( connection );
            }

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
            ok = false;
        }
        return ok;
    }

    @Override
    public DCConfig getAccount() {
        DCConfig config = null;
        try {
            config = SQLite
                    .select( new IProperty[0] )
                    .from( DCConfig.class )
                    .querySingle();
        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
        }

        return config;
    }

}
