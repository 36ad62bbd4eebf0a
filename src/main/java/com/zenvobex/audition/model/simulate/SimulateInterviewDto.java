/*
 * Pairs a module code with a question index. Both are primitive ints, so an unset instance reads 0
 * for each, which matches none of the listed codes and is below the first 1-based index.
 */
package com.zenvobex.audition.model.simulate;

/**
 * 模拟面试继续位置
 * moduleCode: 100 video, 200 voice, 500 game, -1 none. index is the 1-based question.
 */
public class SimulateInterviewDto {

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
