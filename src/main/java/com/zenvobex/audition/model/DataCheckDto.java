/*
 * Describes one row of a data check list: the module's name and code, an int resource id, an int
 * cacheId and an int isMissing status. It is a flat holder with no logic, so every int reads 0
 * until its setter runs.
 */
package com.zenvobex.audition.model;

/**
 * 数据检查列表项
 * isMissing: 0 complete, 2 pending, -1 failed. resId is a drawable id.
 */
public class DataCheckDto {

    private String moduleName;
    private String moduleCode;
    private int resId;
    /**
     * Only stored and returned here; nothing in this class ties it to resId or moduleCode.
     */
    private int cacheId;
    /**
     * A row whose setter never ran reads 0, the same value as the complete state.
     */
    private int isMissing;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public int getIsMissing() {
        return isMissing;
    }

    public void setIsMissing(int isMissing) {
        this.isMissing = isMissing;
    }
}
