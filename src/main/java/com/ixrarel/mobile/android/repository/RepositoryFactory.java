/*
 * Lazily builds one implementation of each repository interface and keeps it in a static field, so
 * all callers share that instance. Every getter is static synchronized, so they all lock the same
 * class monitor; the null check and the assignment run under that lock, and concurrent first calls
 * cannot create two objects. No code here resets a field, so an instance lives as long as the
 * class stays loaded. Several interfaces are backed by classes whose names do not match them.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.repository.impl.CropIconRepositoryImpl;
import com.ixrarel.mobile.android.repository.impl.CropRepositoryImpl;
import com.ixrarel.mobile.android.repository.impl.DynamicAttentionRepositoryImpl;
import com.ixrarel.mobile.android.repository.impl.DynamicCompanyRepositoryImpl;
import com.ixrarel.mobile.android.repository.impl.H5Repository;
import com.ixrarel.mobile.android.repository.impl.ImageTaskRepository;
import com.ixrarel.mobile.android.repository.impl.PermissionRepository;
import com.ixrarel.mobile.android.repository.impl.SendDynamicRepository;

public class RepositoryFactory {

    /**
     * Each field is null until its getter first runs and holds that instance afterwards.
     */
    private static CropRepository cropRepository;
    private static CropIconRepository cropIconRepository;
    private static DynamicAttentionRepository dynamicAttentionRepository;
    private static DynamicCompanyRepository dynamicCompanyRepository;
    private static DynamicCommentRepository dynamicCommentRepository;
    private static DynamicImageRepository dynamicImageRepository;
    private static CircleRepository circleRepository;
    private static CacheRepository cacheRepository;
    private static JsonRepository jsonRepository;

    /**
     * Private so the class is used only through its static getters.
     */
    private RepositoryFactory() {
    }

    public static synchronized JsonRepository getJsonRepository() {
        if (jsonRepository == null) {
            // H5Repository is the implementation behind JsonRepository.
            jsonRepository = new H5Repository();
        }
        return jsonRepository;
    }

    public static synchronized CropRepository getCropRepository() {
        if (cropRepository == null) {
            cropRepository = new CropRepositoryImpl();
        }
        return cropRepository;
    }

    public static synchronized DynamicAttentionRepository getDynamicAttentionRepository() {
        if (dynamicAttentionRepository == null) {
            dynamicAttentionRepository = new DynamicAttentionRepositoryImpl();
        }
        return dynamicAttentionRepository;
    }

    public static synchronized DynamicCompanyRepository getDynamicCompanyRepository() {
        if (dynamicCompanyRepository == null) {
            dynamicCompanyRepository = new DynamicCompanyRepositoryImpl();
        }
        return dynamicCompanyRepository;
    }

    public static synchronized DynamicImageRepository getDynamicImageRepository() {
        if (dynamicImageRepository == null) {
            // Qualified because the impl class shares the simple name DynamicImageRepository with
            // the interface in this package, which the bare name would resolve to.
            dynamicImageRepository = new com.ixrarel.mobile.android.repository.impl.DynamicImageRepository();
        }
        return dynamicImageRepository;
    }

    /**
     * This getter is synchronized, so concurrent first calls share a single
     * instance.
     */
    public static synchronized DynamicCommentRepository getDynamicCommentRepository() {
        if (dynamicCommentRepository == null) {
            // ImageTaskRepository serves as the comment repository.
            dynamicCommentRepository = new ImageTaskRepository();
        }
        return dynamicCommentRepository;
    }

    public static synchronized CacheRepository getCacheRepository() {
        if (cacheRepository == null) {
            // PermissionRepository serves as the CacheRepository.
            cacheRepository = new PermissionRepository();
        }
        return cacheRepository;
    }

    public static synchronized CircleRepository getCircleRepository() {
        if (circleRepository == null) {
            // SendDynamicRepository serves as the CircleRepository.
            circleRepository = new SendDynamicRepository();
        }
        return circleRepository;
    }


    public static synchronized CropIconRepository getCropIconRepository() {
        if (cropIconRepository == null) {
            cropIconRepository = new CropIconRepositoryImpl();
        }
        return cropIconRepository;
    }
}
