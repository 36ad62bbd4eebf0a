/*
 * Models a response envelope for an interview's modules: a status code, a success flag, a message
 * and an untyped page value wrap one DataBean. DataBean holds the interview's ids, titles, image
 * URLs and state codes, plus a ModuleProcessBean with one module code and index, an optional
 * module list and a DicModuleBean. DicModuleBean keeps one question list per module key, each of
 * its own nested bean type, and hasQuestionsForModules checks that the lists for the modules a
 * caller names are filled. All members are plain mutable properties with no validation, so
 * reference fields start as null and numeric ones as 0 until set.
 */
package com.zenvobex.audition.model.dto;

import java.util.List;

/**
 * 模块传输对象
 */
public class InterviewModuleDto {

    /**
     * Stored independently of success; nothing in this class derives one from the other, so read
     * the one the calling logic depends on.
     */
    private int code;
    private boolean success;
    private String message;
    /**
     * Typed as Object, so any assigned value is kept as is; callers must inspect or cast it before
     * use, and it is null until set.
     */
    private Object page;
    /**
     * Null until setData runs, so a chain such as getData().getDicModule() must check each level
     * before reading further.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing InterviewModuleDto and
     * attached later with setData.
     */
    public static class DataBean {

        /**
         * apId is a String while applicantId is an int; both are kept side by side and neither is
         * derived from the other.
         */
        private String apId;
        private String videoVcn;
        private int applicantId;
        private int jobId;
        private String logId;
        private String wxuId;
        private String questionVideoUrl;
        private String logoUrl;
        private String backgroundImageUrl;
        private String interviewCode;
        /**
         * interviewState and categoryCode are stored without range checks and read as 0 when never
         * set.
         */
        private int interviewState;
        private int categoryCode;
        private String companyName;
        private String jobTitle;
        /**
         * Null until set; it carries only one module code and one int index.
         */
        private ModuleProcessBean moduleProcess;
        private DicModuleBean dicModule;
        /**
         * hasQuestionsForModules does not read this field. Callers pass a module list to it
         * themselves.
         */
        private List<String> sortedModules;
        /**
         * A plain counter that is copied in and out unchanged; no method here increments it.
         */
        private int loginCount;

        public String getModuleDesc() {
            return moduleDesc;
        }

        public void setModuleDesc(String moduleDesc) {
            this.moduleDesc = moduleDesc;
        }

        /**
         * Declared after its accessors; field position in a class has no effect, and getModuleDesc
         * and setModuleDesc read and write this same field.
         */
        private String moduleDesc;

        public String getVideoVcn() {
            return videoVcn;
        }

        public void setVideoVcn(String videoVcn) {
            this.videoVcn = videoVcn;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public String getQuestionVideoUrl() {
            return questionVideoUrl;
        }

        public void setQuestionVideoUrl(String questionVideoUrl) {
            this.questionVideoUrl = questionVideoUrl;
        }



        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public void setBackgroundImageUrl(String backgroundImageUrl) {
            this.backgroundImageUrl = backgroundImageUrl;
        }

        public String getWxuId() {
            return wxuId;
        }

        public void setWxuId(String wxuId) {
            this.wxuId = wxuId;
        }

        public String getApId() {
            return apId;
        }

        public void setApId(String apId) {
            this.apId = apId;
        }

        public int getApplicantId() {
            return applicantId;
        }

        public void setApplicantId(int applicantId) {
            this.applicantId = applicantId;
        }

        public int getJobId() {
            return jobId;
        }

        public void setJobId(int jobId) {
            this.jobId = jobId;
        }

        public String getLogId() {
            return logId;
        }

        public void setLogId(String logId) {
            this.logId = logId;
        }

        public String getInterviewCode() {
            return interviewCode;
        }

        public void setInterviewCode(String interviewCode) {
            this.interviewCode = interviewCode;
        }

        public int getInterviewState() {
            return interviewState;
        }

        public void setInterviewState(int interviewState) {
            this.interviewState = interviewState;
        }

        public int getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(int categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public ModuleProcessBean getModuleProcess() {
            return moduleProcess;
        }

        public void setModuleProcess(ModuleProcessBean moduleProcess) {
            this.moduleProcess = moduleProcess;
        }

        public DicModuleBean getDicModule() {
            return dicModule;
        }

        public void setDicModule(DicModuleBean dicModule) {
            this.dicModule = dicModule;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this bean's list; null
         * when never set. To run the module check on it, pass it to
         * getDicModule().hasQuestionsForModules.
         */
        public List<String> getSortedModules() {
            return sortedModules;
        }

        /**
         * Stores the caller's reference without copying it.
         */
        public void setSortedModules(List<String> sortedModules) {
            this.sortedModules = sortedModules;
        }

        /**
         * Two-field holder. index is an int that defaults to 0, so an unset index cannot be told
         * apart from an explicit 0.
         */
        public static class ModuleProcessBean {
            private String moduleCode;
            private int index;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getModuleCode() {
                return moduleCode;
            }

            public void setModuleCode(String moduleCode) {
                this.moduleCode = moduleCode;
            }
        }

        /**
         * Groups six question lists, one per module key. Each list is null until its setter runs,
         * and each getter hands back the stored list itself.
         */
        public static class DicModuleBean {
            /**
             * The field names match the module keys that hasQuestionsForModules switches on. If a
             * field is renamed, its case label must change with it.
             */
            private List<AiVideoBean> ai_video;
            private List<AiChoiceBean> ai_choice;//选择
            private List<AiGameBean> ai_game;
            private List<AiCustomquestionBean> ai_customquestion;
            private List<AiVoiceBean> ai_voice;
            private List<AiRiskBean> ai_risk;

            /**
             * Walks the given keys in order and returns false at the first one among ai_video,
             * ai_voice and ai_customquestion whose list is null or empty; otherwise it returns
             * true. An empty argument list returns true, and a key listed twice is simply checked
             * twice. For example, with ai_voice holding 2 questions and ai_video empty, the list
             * [ai_voice, ai_game, ai_video] passes ai_voice, skips ai_game and returns false at
             * ai_video.
             */
            public boolean hasQuestionsForModules(List<String> sortedModules){
                // The argument and each element must be non-null: iterating a null list or
                // switching on a null String throws NullPointerException.
                for (String item : sortedModules) {
                    // String switch matching is exact and case-sensitive, so a key in other letter
                    // case or with surrounding spaces falls to default.
                    switch (item) {
                        case "ai_video":
                            // size() is only called when the list is non-null, because || stops at
                            // the first true operand.
                            if (ai_video == null || ai_video.size() == 0) {
                                return false;
                            }
                            // break leaves only the switch, not the loop, so checking goes on with
                            // the next key.
                            break;
                        case "ai_voice":
                            if (ai_voice == null || ai_voice.size() == 0) {
                                return false;
                            }
                            break;
                        case "ai_customquestion":
                            if (ai_customquestion == null || ai_customquestion.size() == 0) {
                                return false;
                            }
                            break;
                        // ai_choice, ai_game, ai_risk and any unrecognised key land here and leave
                        // the result unchanged, even when their list is null or empty.
                        default:
                            break;
                    }
                }
                // Reached only when no checked key had a null or empty list, which includes an
                // empty sortedModules.
                return true;
            }


            /**
             * Like every list getter here, this returns the stored reference, so adding to the
             * result changes this bean's data; it returns null when the list was never set.
             */
            public List<AiChoiceBean> getAi_choice() {
                return ai_choice;
            }

            public void setAi_choice(List<AiChoiceBean> ai_choice) {
                this.ai_choice = ai_choice;
            }

            public List<AiGameBean> getAi_game() {
                return ai_game;
            }

            public void setAi_game(List<AiGameBean> ai_game) {
                this.ai_game = ai_game;
            }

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

            public List<AiCustomquestionBean> getAi_customquestion() {
                return ai_customquestion;
            }

            public void setAi_customquestion(List<AiCustomquestionBean> ai_customquestion) {
                this.ai_customquestion = ai_customquestion;
            }

            public List<AiRiskBean> getAi_risk() {
                return ai_risk;
            }

            public void setAi_risk(List<AiRiskBean> ai_risk) {
                this.ai_risk = ai_risk;
            }

            /**
             * One video question: a category code, a title, a video URL, a question id and a
             * timeLong value, all independent and unvalidated.
             */
            public static class AiVideoBean {

                /**
                 * Separate from DataBean's categoryCode; nothing copies one into the other.
                 */
                private int categoryCode;
                private String questionTitle;
                private String videoUrl;
                private String questionId;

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


                /**
                 * Declared below the other accessors but an ordinary field of the class; it reads
                 * as 0 when never set.
                 */
                private int timeLong;

                public int getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(int timeLong) {
                    this.timeLong = timeLong;
                }

            }

            /**
             * One choice question with its text, id and a timeLong value.
             */
            public static class AiChoiceBean {
                private String choiceQuestionText;
                private String questionId;
                /**
                 * Unlike the other question beans, timeLong is a String here, so a caller
                 * comparing or adding durations must parse it and handle null or non-numeric text.
                 */
                private String timeLong;

                public String getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(String questionId) {
                    this.questionId = questionId;
                }

                public String getChoiceQuestionText() {
                    return choiceQuestionText;
                }

                public void setChoiceQuestionText(String choiceQuestionText) {
                    this.choiceQuestionText = choiceQuestionText;
                }

                public String getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(String timeLong) {
                    this.timeLong = timeLong;
                }
            }

            /**
             * A game question is identified by a URL rather than by question text.
             */
            public static class AiGameBean {
                private String questionUrl;
                private String questionId;
                private int timeLong;

                public int getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(int timeLong) {
                    this.timeLong = timeLong;
                }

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
            }

            /**
             * AiVoiceBean, AiCustomquestionBean and AiRiskBean have the same four fields and
             * accessors but are separate types, so a list of one cannot be assigned to a field
             * holding another.
             */
            public static class AiVoiceBean {
                private String questionId;
                private String questionText;
                /**
                 * An int without range checks that reads as 0 when never set.
                 */
                private int questionType;
                private int timeLong;

                public int getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(int timeLong) {
                    this.timeLong = timeLong;
                }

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

                public int getQuestionType() {
                    return questionType;
                }

                public void setQuestionType(int questionType) {
                    this.questionType = questionType;
                }
            }

            /**
             * Same shape as AiVoiceBean; hasQuestionsForModules checks the list of these under the
             * ai_customquestion key.
             */
            public static class AiCustomquestionBean {
                private String questionId;
                private String questionText;
                private int questionType;
                private int timeLong;

                public int getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(int timeLong) {
                    this.timeLong = timeLong;
                }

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

                public int getQuestionType() {
                    return questionType;
                }

                public void setQuestionType(int questionType) {
                    this.questionType = questionType;
                }
            }

            /**
             * Same shape as AiVoiceBean; the ai_risk list of these is never examined by
             * hasQuestionsForModules.
             */
            public static class AiRiskBean {
                private String questionId;
                private String questionText;
                private int questionType;
                private int timeLong;
                public int getTimeLong() {
                    return timeLong;
                }

                public void setTimeLong(int timeLong) {
                    this.timeLong = timeLong;
                }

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

                public int getQuestionType() {
                    return questionType;
                }

                public void setQuestionType(int questionType) {
                    this.questionType = questionType;
                }
            }
        }
    }
}
