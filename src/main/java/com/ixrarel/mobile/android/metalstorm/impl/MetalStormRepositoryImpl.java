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
     * Reads the config value of the first configuration row found. Returns null when there is no
     * row or the query fails.
     */
    public String getAccountKey() {
        try {
            DCConfig config = SQLite
                    .a( new IProperty[0] )
                    .a( DCConfig.class )
                    .e();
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
        boolean ok = true;
        try {
            ITransaction connection = new ITransaction() {
                @Override
                public void execute( DatabaseWrapper databaseWrapper ) {
                    entry.D();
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
        boolean ok = false;
        try {
            // An empty or null list writes nothing and reports false.
            if ( entries != null && !entries.isEmpty() ) {
                ITransaction connection = new ITransaction() {
                    @Override
                    public void execute( DatabaseWrapper databaseWrapper ) {
                        for ( DCLogInfo entry : entries ) {
                            entry.D();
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
                // size is the next free slot in values, always i - 1 for i >= 1.
                for ( int i = 0, size = 0; i < ids.length; i++ ) {
                    if ( i != 0 ) {
                        values[size++] = ids[i];
                    }
                }
                SQLite.a()
                        .a( DCLogInfo.class )
                        .a( DCLogInfoTable.RECORD_ID.a( firstId, values ) )
                        .k();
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
            items = (List<DCLogInfo>)SQLite
                    .a( new IProperty[0] )
                    .a( DCLogInfo.class )
                    .a( DCLogInfoTable.LOG_TYPE.b( level ) )
                    .a( 300 )
                    .d();

        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
            // On failure an empty list is returned instead of null. The query result itself is
            // passed through unchanged.
            items = new ArrayList<DCLogInfo>( 1 );
        }
        return items;
    }

    @Override
    public boolean saveAccount( final DCConfig config ) {
        boolean ok = true;
        try {
            String key = getAccountKey();
            // 已有配置时更新 id 为 1 的记录，否则插入新记录
            if ( !TextUtils.isEmpty( key ) ) {
                SQLite
                        .a( DCConfig.class )
                        .a( DCConfigTable.VER.b( config.getVer() ),
                                DCConfigTable.ENABLE.b( config.getEnable() ),
                                DCConfigTable.DATA_BLOCK_SIZE.b( config.getDataBlockSize() ),
                                DCConfigTable.CONFIG_UPLOAD_INTERVAL.b( config.getConfigUploadInterval() ),
                                DCConfigTable.DATA_UPLOAD_INTERVAL.b( config.getDataUploadInterval() ),
                                DCConfigTable.CONFIG_VALUE.b( config.getConfigValue() )
                        )
                        .a( DCConfigTable.ID.b( 1 ) )
                        .k();
            } else {
                // On this path key is null or empty, so the inserted row's config value is
                // replaced by that empty key, not the value from the caller.
                config.setConfigValue( key );
                ITransaction connection = new ITransaction() {
                    @Override
                    public void execute( DatabaseWrapper databaseWrapper ) {
                        config.D();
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
                    .a( new IProperty[0] )
                    .a( DCConfig.class )
                    .e();
        } catch ( Exception e ) {
            Logger.error( "MetalStormRepositoryImpl", e );
        }

        return config;
    }

}
