/*
 * Holds a simulated interview configuration as a plain mutable bean: a category code, an industry
 * string, an ordered list of module names, and a DicModuleBean that groups question lists under
 * three keys. Nothing here validates or links these parts; for example, no code checks that an
 * entry in sortedModules names a list present in dicModule. Every setter stores the reference it
 * is given, so a list passed in stays shared with the caller and later edits to it show through
 * the getters. Unset int fields read as 0 and unset references as null.
 */
package com.zenvobex.audition.model.simulate;

import java.util.List;

public class SimulateOriginalDto {
    private int categoryCode;
    private String industry;
    /**
     * Order is kept exactly as the list holds it; the class itself does no sorting or
     * deduplication.
     */
    private List<String> sortedModules;
    private DicModuleBean dicModule;

    public int getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public DicModuleBean getDicModule() {
        return dicModule;
    }

    public void setDicModule(DicModuleBean dicModule) {
        this.dicModule = dicModule;
    }

    public List<String> getSortedModules() {
        return sortedModules;
    }

    public void setSortedModules(List<String> sortedModules) {
        this.sortedModules = sortedModules;
    }

    /**
     * Static nested, so it can be created without an outer instance. The accessor names keep the
     * fields' underscores, so each bean property name, such as ai_voice, is identical to its field
     * name.
     */
    public static class DicModuleBean {
        private List<AiVoiceBean> ai_voice;
        private List<AiVideoBean> ai_video;
        private List<AiGameBean> ai_game;

        public List<AiVoiceBean> getAi_voice() {
            return ai_voice;
        }

        public void setAi_voice(List<AiVoiceBean> ai_voice) {
            this.ai_voice = ai_voice;
        }

        public List<AiVideoBean> getAi_video() {
            return ai_video;
        }

        public void setAi_video(List<AiVideoBean> ai_video) {
            this.ai_video = ai_video;
        }

        public List<AiGameBean> getAi_game() {
            return ai_game;
        }

        public void setAi_game(List<AiGameBean> ai_game) {
            this.ai_game = ai_game;
        }

        /**
         * Every question bean carries a questionId and a timeLong; this one adds the question text
         * and an int questionType, with no range enforced.
         */
        public static class AiVoiceBean {
            private String questionId;
            private String questionText;
            /**
             * Plain int with no unit fixed in this class. It reads 0 both when set to zero and
             * when never set, so those two cases cannot be told apart.
             */
            private int timeLong;
            private int questionType;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getQuestionText() {
                return questionText;
            }

            public void setQuestionText(String questionText) {
                this.questionText = questionText;
            }

            public int getTimeLong() {
                return timeLong;
            }

            public void setTimeLong(int timeLong) {
                this.timeLong = timeLong;
            }

            public int getQuestionType() {
                return questionType;
            }

            public void setQuestionType(int questionType) {
                this.questionType = questionType;
            }
        }

        public static class AiVideoBean {
            /**
             * Stored per video question, separately from the outer categoryCode; the two are never
             * compared or kept in step here.
             */
            private int categoryCode;
            private String questionId;
            private String questionTitle;
            private String videoUrl;
            private int timeLong;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public int getCategoryCode() {
                return categoryCode;
            }

            public void setCategoryCode(int categoryCode) {
                this.categoryCode = categoryCode;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public void setQuestionTitle(String questionTitle) {
                this.questionTitle = questionTitle;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public int getTimeLong() {
                return timeLong;
            }

            public void setTimeLong(int timeLong) {
                this.timeLong = timeLong;
            }
        }

        /**
         * Smallest question shape: a URL, an id and a timeLong only.
         */
        public static class AiGameBean {
            private String questionUrl;
            private String questionId;
            private int timeLong;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getQuestionUrl() {
                return questionUrl;
            }

            public void setQuestionUrl(String questionUrl) {
                this.questionUrl = questionUrl;
            }

            public int getTimeLong() {
                return timeLong;
            }

            public void setTimeLong(int timeLong) {
                this.timeLong = timeLong;
            }
        }
    }
}
