/*
 * Keeps contact cards, contact mobiles and company data in DBFlow tables. The jid-keyed methods
 * read and update VCard rows and return null or false when an error occurs. saveItemDetail saves a
 * company and its resource rows in one transaction. It also copies the "201" and "202" resource
 * values into the static fields AppUtils.gravity and AppUtils.fileType, so these fields change as
 * a side effect of saving.
 */
package com.ixrarel.mobile.android.repository2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.CompanyAdapter;
import com.ixrarel.mobile.android.db.message.CompanyAdapter2;
import com.ixrarel.mobile.android.db.message.CompanyResource;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.ContactAdapter2;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.VCard;
import com.ixrarel.mobile.android.db.message.VCardAdapter;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class VCardRepositoryImpl implements ItemRepository {
    @Override
    public boolean setItemValue( String jid, String filePath ) {
        boolean ok = true;
        try {
            // exists() is checked on this instance, which has only the jid set. If no match is
            // found, the jid-only card is inserted so that the following update has a row to
            // change.
            VCard vCard = new VCard();
            vCard.setJid( jid );
            // When no card row exists for this jid, a new card carrying only the jid is stored
            // first; its photo path is then changed in place.
            if ( !vCard.exists() ) {
                vCard.insert();
            }
            // Sets the photo path on every VCard row with this jid, whether the row existed before
            // or was just inserted.
            SQLite.update( VCard.class )
                    .set( VCardAdapter.photoFilePath.eq( filePath ) )
                    .where( VCardAdapter.jid.eq( jid ) )
                    .execute();

        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
            ok = false;
        }
        return ok;
    }

    @Override
    public String getItemValue( String jid ) {
        VCard summary = findItemSummary( jid );
        if ( summary != null ) {
            return summary.getPhotoFilePath();
        }
        return null;
    }

    @Override
    public boolean removeItemValue( String jid, String mobile ) {
        boolean ok = true;
        try {
            // The user id is the first element that StringUtils.splitJid returns; an exception
            // from the split is also caught and gives false.
            final String userId = StringUtils.splitJid( jid )[0];

            // 更新联系人手机号
            SQLite.update( Contact2.class )
                    .set( ContactAdapter2.columnMobile.eq( mobile ) )
                    .where( ContactAdapter2.columnUserId.eq( userId ) )
                    .execute();

            // 更新名片手机号
            SQLite.update( VCard.class )
                    .set( VCardAdapter.mobile.eq( mobile ) )
                    .where( VCardAdapter.jid.eq( jid ) )
                    .execute();
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
            ok = false;
        }
        return ok;
    }

    @Override
    public boolean updateItemValue( String jid, String filePath, String photoType ) {
        boolean ok = true;
        try {
            SQLite.update( VCard.class )
                    .set( VCardAdapter.photoFilePath.eq( filePath ), VCardAdapter.photoType.eq( photoType ) )
                    .where( VCardAdapter.jid.eq( jid ) )
                    .execute();
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
            ok = false;
        }
        return ok;
    }

    @Override
    public boolean removeItem( String companyId ) {
        boolean ok = false;
        if ( !TextUtils.isEmpty( companyId ) ) {
            try {
                ok = SQLite.selectCountOf().from( UnionCompany.class )
                        .where( CompanyAdapter.companyId.eq( companyId ) )
                        .hasData();
            } catch ( Exception ex ) {
                Logger.error( "VCardRepository", ex );
            }
        }
        return ok;
    }

    @Override
    public VCard findItemSummary( String jid ) {
        VCard user = null;
        try {
            user = SQLite
                    .select( new IProperty[0] ).from( VCard.class )
                    .where( VCardAdapter.jid.eq( jid ) )
                    .querySingle();
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
        }
        return user;
    }

    @Override
    public Company findItemDetail( String id ) {
        Company detail = null;
        try {
            detail = SQLite
                    .select( new IProperty[0] ).from( Company.class )
                    .where( CompanyAdapter2.companyIdColumn.eq( id ) )
                    .querySingle();

        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
        }
        return detail;
    }

    @Override
    public boolean saveItemDetail( final Company company ) {
        boolean ok = true;
        try {
            // The company save and every resource insert use the same wrapper d, so they all run
            // in one transaction on UnionCompany's database; an exception from any of them ends
            // the transaction and makes this method return false.
            FlowManager.getDatabaseForTable( UnionCompany.class ).executeTransaction( new ITransaction() {

                @Override
                public void execute( DatabaseWrapper d ) {
                    // These flags record whether a "201" or "202" resource with a non-null value
                    // was seen, which decides whether default rows are added after the loop.
                    boolean isCore = false, isFileCore = false;
                    company.save( d );
                    List<CompanyResource> companyList = company.getDepartments();
                    if ( companyList != null ) {
                        for ( int i = 0; i < companyList.size(); i++ ) {
                            CompanyResource res = companyList.get( i );
                            String key = res.getResId();
                            String val = res.getResValue();

                            // A value that StringUtils.isNumeric accepts is parsed with
                            // Byte.parseByte, so "3" sets gravity to 3. A non-numeric value keeps
                            // the previous gravity but still marks the key as seen. A number
                            // outside the byte range, such as "300", makes parseByte throw, and
                            // the method returns false.
                            if ( "201".equals( key ) && val != null ) {
                                AppUtils.gravity = StringUtils.isNumeric( val ) ? Byte.parseByte( val ) : AppUtils.gravity;
                                isCore = true;
                            }
                            if ( "202".equals( key ) && val != null ) {
                                AppUtils.fileType = StringUtils.isNumeric( val ) ? Byte.parseByte( val ) : AppUtils.fileType;
                                isFileCore = true;
                            }

                            // A null value is stored as "0". Because a null value does not set its
                            // flag, a null "201" or "202" also leads to the default row below
                            // being inserted.
                            if ( val == null ) {
                                res.setResValue( "0" );
                            }
                            res.insert( d );
                        }
                        // 缺少的资源项以默认值 "0" 补齐
                        if ( !isCore ) {
                            AppUtils.gravity = 0;
                            CompanyResource resource = new CompanyResource( "201", company.getCompanyId(), "0" );
                            resource.insert( d );
                        }
                        if ( !isFileCore ) {
                            AppUtils.fileType = 0;
                            CompanyResource resource = new CompanyResource( "202", company.getCompanyId(), "0" );
                            resource.insert( d );
                        }
                    }
                }
            } );
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
            ok = false;
        }
        return ok;
    }

    @Override
    public boolean saveItem( UnionCompany item ) {
        boolean ok = false;
        try {
            if ( item != null ) {
                item.save();
                ok = true;
            }
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
        }
        return ok;
    }

    @Override
    public boolean saveItemSummary( VCard item ) {
        boolean ok = false;
        try {
            if ( item != null ) {
                ok = item.save();
            }
        } catch ( Exception ex ) {
            Logger.error( "VCardRepository", ex );
        }
        return ok;
    }

}
