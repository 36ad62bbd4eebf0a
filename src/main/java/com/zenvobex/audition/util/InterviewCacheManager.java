/*
 * Stores UserInterviewCacheBean rows in a local greenDAO database file named user_interview.db. It
 * reads and removes rows by question id, by type, and by user id with secret key. One process-wide
 * instance comes from getInstance. initDatabase must run on that instance before any other method,
 * because every query and write goes through the DAO it assigns. queryByQuestionId, deleteByType
 * and deleteByQuestionId print and swallow exceptions; the other methods let exceptions reach the
 * caller.
 */
package com.zenvobex.audition.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.dao.DaoMaster;
import com.zenvobex.dao.DaoSession;
import com.zenvobex.dao.UserInterviewCacheBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class InterviewCacheManager {
    /**
     * Holds the Context passed to the first getInstance call; Context arguments to later calls are
     * ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile InterviewCacheManager instance = null;
    /**
     * Null until initDatabase runs; every query and write method dereferences it.
     */
    private UserInterviewCacheBeanDao cacheDao;
    private Context context;

    private InterviewCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation on the volatile field means only the call that creates the instance
     * stores its Context.
     */
    public static InterviewCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterviewCacheManager.class) {
                if (instance == null) {
                    instance = new InterviewCacheManager(context);
                }
            }
        }
        return instance;
    }

    public void initDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
        // so cached rows do not survive such an upgrade. Calling initDatabase again opens a new
        // session and replaces the DAO.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "user_interview.db");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        cacheDao = daoSession.getUserInterviewCacheBeanDao();
    }

    /**
     * 保存数据
     */
    public void save(UserInterviewCacheBean model) {
        // insertOrReplace writes a new row, or overwrites the stored row that has the same key.
        cacheDao.insertOrReplace(model);
    }

    /**
     * 删除
     */
    public void delete(UserInterviewCacheBean model) {
        cacheDao.delete(model);
    }

    /**
     * 根据 QuestionId 查询
     *
     */
    public List<UserInterviewCacheBean> queryByQuestionId(String questionId) {
        // Returns null for an empty id, when no row matches, or on a query error, and never
        // returns an empty list, so callers must check for null.
        try {
            if (!TextUtils.isEmpty(questionId)) {
                List<UserInterviewCacheBean> interviewCacheInfoList = cacheDao.queryBuilder()
                        .where(UserInterviewCacheBeanDao.Properties.QuestionId.eq(questionId)).list();
                if (interviewCacheInfoList != null && interviewCacheInfoList.size() > 0) {
                    return interviewCacheInfoList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据类型删除
     *
     */
    public void deleteByType(int type) {
        // Zero and negative types delete nothing. StringType is compared with the int value.
        if (type > 0) {
            try {
                List<UserInterviewCacheBean> interviewCacheInfoList = cacheDao.queryBuilder()
                        .where(UserInterviewCacheBeanDao.Properties.StringType.eq(type)).list();
                for (UserInterviewCacheBean model : interviewCacheInfoList) {
                    cacheDao.delete(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据 QuestionId 删除
     *
     * @param questionId 问题 Id
     */
    public void deleteByQuestionId(String questionId) {
        try {
            if (!TextUtils.isEmpty(questionId)) {
                List<UserInterviewCacheBean> interviewCacheInfoList = cacheDao.queryBuilder()
                        .where(UserInterviewCacheBeanDao.Properties.QuestionId.eq(questionId)).list();
                // Each matching row is deleted one by one. A failure part way through is printed,
                // and the rows already deleted stay deleted.
                for (UserInterviewCacheBean model : interviewCacheInfoList) {
                    cacheDao.delete(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除类型为 1 或 2 的数据
     *
     */
    public void deleteByTypeOneOrTwo() {
        // The OR condition is built on one query builder and applied on a fresh one. It matches
        // rows whose StringType is 1 or 2.
        WhereCondition condition = cacheDao.queryBuilder().or(UserInterviewCacheBeanDao.Properties.StringType.eq(1)
                , UserInterviewCacheBeanDao.Properties.StringType.eq(2));
        List<UserInterviewCacheBean> interviewCacheInfoList = cacheDao.queryBuilder().where(condition).list();
        if (interviewCacheInfoList != null && interviewCacheInfoList.size() > 0) {
            for (UserInterviewCacheBean model : interviewCacheInfoList) {
                cacheDao.delete(model);
            }
        }
    }

    public List<UserInterviewCacheBean> queryByUserAndSecret(String userId, String secretKey) {
        // Both userId and secretKey must match (AND). The DAO's list is returned as is, with no
        // mapping to null.
        WhereCondition condition = cacheDao.queryBuilder().and(UserInterviewCacheBeanDao.Properties.UserWxId.eq(userId), UserInterviewCacheBeanDao.Properties.SecretKey.eq(secretKey));
        return cacheDao.queryBuilder().where(condition).list();
    }

    /**
     * 删除全部数据
     */
    public void deleteAll() {
        cacheDao.deleteAll();
    }

    /**
     * 更新
     */
    public void update(UserInterviewCacheBean model) {
        // update changes the stored row that has the same key as the bean.
        cacheDao.update(model);
    }

    /**
     * 查询全部
     */
    public List<UserInterviewCacheBean> queryAll() {
        return cacheDao.queryBuilder().build().list();
    }

    /**
     *  根据  UserId SecretKey 和 StringType 查询数据
     */
    public List<UserInterviewCacheBean> queryByUserSecretAndType(String userId, String secretKey, int queryType) {
        // All three fields must match: user id, secret key and StringType equal to queryType.
        WhereCondition condition = cacheDao.queryBuilder().and(UserInterviewCacheBeanDao.Properties.UserWxId.eq(userId),
                UserInterviewCacheBeanDao.Properties.SecretKey.eq(secretKey),
                UserInterviewCacheBeanDao.Properties.StringType.eq(queryType));
        return cacheDao.queryBuilder().where(condition).list();
    }
}
