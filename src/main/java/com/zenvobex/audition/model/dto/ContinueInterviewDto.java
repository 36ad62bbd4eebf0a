/*
 * Holds a resume position as two ints, a module code and a question index; both read 0 until set,
 * and neither is range-checked here.
 */
package com.zenvobex.audition.model.dto;

/**
 * 继续面试位置
 * moduleCode: 100 video, 200 voice, 300 risk, 400 custom, 500 game, 600 choice, -1 none.
 * index is the 1-based question; 99 means the module is finished.
 */
public class ContinueInterviewDto {

    private int moduleCode;
    private int index;

    public int getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(int moduleCode) {
        this.moduleCode = moduleCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
