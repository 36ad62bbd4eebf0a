/*
 * Describes one module and its questions: display text (content, moduleName, a Base64 image
 * string, enterprise), an int ids, an int moduleCode and a list of ModuleOrder groups. Each
 * ModuleOrder holds six question lists, one per question kind. Each question bean implements
 * Parcelable so one question can go into a Parcel on its own; the outer class and ModuleOrder do
 * not, so a whole module cannot. Every bean writes its fields in a fixed order and its Parcel
 * constructor reads them back in that order, the one rule a change here must keep.
 */
package com.zenvobex.audition.model.dto;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 模块顺序
 * Stored with Gson as a list. ids is a drawable id or -1.
 */
public class ModuleOrderDto {

    private String content;
    private String moduleName;
    /**
     * Image data kept as a Base64 String rather than bytes, so a caller must decode it before
     * showing it; nothing here checks that it is valid Base64.
     */
    private String moduleImageBase64;
    private String enterprise;
    /**
     * Holds a drawable id when set; it reads 0 until setIds runs, which is neither a valid
     * resource id nor -1.
     */
    private int ids;
    private int moduleCode;
    /**
     * A list of groups rather than one group; each entry can carry any mix of the six question
     * lists, and getModuleOrder returns the stored list itself.
     */
    private List<ModuleOrder> moduleOrder;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleImageBase64() {
        return moduleImageBase64;
    }

    public void setModuleImageBase64(String moduleImageBase64) {
        this.moduleImageBase64 = moduleImageBase64;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(int moduleCode) {
        this.moduleCode = moduleCode;
    }

    public List<ModuleOrder> getModuleOrder() {
        return moduleOrder;
    }

    public void setModuleOrder(List<ModuleOrder> moduleOrder) {
        this.moduleOrder = moduleOrder;
    }

    /**
     * One question list per module kind. The names aiCustomquestionList and aiRishObjectList
     * are the stored JSON keys.
     */
    public static class ModuleOrder {

        /**
         * Each of these six lists is null until its setter runs, so a group holding only video
         * questions leaves the other five null; callers must null-check before iterating.
         */
        private List<AiVideoBean> aiVideoObjectList;
        private List<AiVoiceBean> aiVoiceObjectList;
        /**
         * The unusual spelling of this field and aiRishObjectList carries into their getter and
         * setter names, so renaming a field means renaming its accessors too.
         */
        private List<AiCustomQuestionBean> aiCustomquestionList;
        private List<AiRiskBean> aiRishObjectList;
        private List<AiGameBean> aiGameObjectList;
        private List<AiChoiceBean> aiChoiceObjectList;

        public List<AiVideoBean> getAiVideoObjectList() {
            return aiVideoObjectList;
        }

        public void setAiVideoObjectList(List<AiVideoBean> aiVideoObjectList) {
            this.aiVideoObjectList = aiVideoObjectList;
        }

        public List<AiVoiceBean> getAiVoiceObjectList() {
            return aiVoiceObjectList;
        }

        public void setAiVoiceObjectList(List<AiVoiceBean> aiVoiceObjectList) {
            this.aiVoiceObjectList = aiVoiceObjectList;
        }

        public List<AiCustomQuestionBean> getAiCustomquestionList() {
            return aiCustomquestionList;
        }

        public void setAiCustomquestionList(List<AiCustomQuestionBean> aiCustomquestionList) {
            this.aiCustomquestionList = aiCustomquestionList;
        }

        public List<AiRiskBean> getAiRishObjectList() {
            return aiRishObjectList;
        }

        public void setAiRishObjectList(List<AiRiskBean> aiRishObjectList) {
            this.aiRishObjectList = aiRishObjectList;
        }

        public List<AiGameBean> getAiGameObjectList() {
            return aiGameObjectList;
        }

        public void setAiGameObjectList(List<AiGameBean> aiGameObjectList) {
            this.aiGameObjectList = aiGameObjectList;
        }

        public List<AiChoiceBean> getAiChoiceObjectList() {
            return aiChoiceObjectList;
        }

        public void setAiChoiceObjectList(List<AiChoiceBean> aiChoiceObjectList) {
            this.aiChoiceObjectList = aiChoiceObjectList;
        }
    }

    /**
     * A video question: category code, question id and title, an int timeLong and a video URL,
     * round-tripped through a Parcel in the order int, String, String, int, String.
     */
    public static class AiVideoBean implements Parcelable {

        private int categoryCode;
        private String questionId;
        private String questionTitle;
        private int timeLong;
        private String videoUrl;

        /**
         * Empty constructor for building a bean before its setters fill it; ints start at 0 and
         * Strings at null.
         */
        public AiVideoBean() {
        }

        /**
         * Must read in exactly the order writeToParcel writes; a Parcel has no field names, so
         * swapping categoryCode and timeLong would silently exchange their values rather than
         * fail.
         */
        protected AiVideoBean(Parcel in) {
            categoryCode = in.readInt();
            questionId = in.readString();
            questionTitle = in.readString();
            timeLong = in.readInt();
            videoUrl = in.readString();
        }

        public int getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(int categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * flags is not used, since every field is a String or an int with nothing that needs
         * special writing.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(categoryCode);
            dest.writeString(questionId);
            dest.writeString(questionTitle);
            dest.writeInt(timeLong);
            dest.writeString(videoUrl);
        }

        /**
         * 0 means the Parcel carries no file descriptors, which holds since only Strings and ints
         * are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this field by the exact name CREATOR when unparcelling; newArray only
         * allocates, leaving every slot null.
         */
        public static final Creator<AiVideoBean> CREATOR = new Creator<AiVideoBean>() {
            @Override
            public AiVideoBean createFromParcel(Parcel in) {
                return new AiVideoBean(in);
            }

            @Override
            public AiVideoBean[] newArray(int size) {
                return new AiVideoBean[size];
            }
        };
    }

    /**
     * A voice question: id, text, an int questionType and an int timeLong, parcelled as String,
     * String, int, int.
     */
    public static class AiVoiceBean implements Parcelable {

        private String questionId;
        private String questionText;
        /**
         * Only stored and parcelled; this class gives no meaning to its values.
         */
        private int questionType;
        private int timeLong;

        public AiVoiceBean() {
        }

        /**
         * Reads in writeToParcel's order; adding a field means adding it at the same position in
         * both methods, or every later read shifts.
         */
        protected AiVoiceBean(Parcel in) {
            questionId = in.readString();
            questionText = in.readString();
            questionType = in.readInt();
            timeLong = in.readInt();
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

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        /**
         * The order of these writes defines the Parcel layout that the constructor reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionId);
            dest.writeString(questionText);
            dest.writeInt(questionType);
            dest.writeInt(timeLong);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AiVoiceBean> CREATOR = new Creator<AiVoiceBean>() {
            @Override
            public AiVoiceBean createFromParcel(Parcel in) {
                return new AiVoiceBean(in);
            }

            @Override
            public AiVoiceBean[] newArray(int size) {
                return new AiVoiceBean[size];
            }
        };
    }

    /**
     * A custom question with id, text and an int time limit; its Parcel layout, String, String,
     * int, matches AiRiskBean, but the two are separate types and each CREATOR builds only its
     * own.
     */
    public static class AiCustomQuestionBean implements Parcelable {

        private String questionId;
        private String questionText;
        private int timeLong;

        public AiCustomQuestionBean() {
        }

        /**
         * Order must mirror writeToParcel: questionId, questionText, then timeLong.
         */
        protected AiCustomQuestionBean(Parcel in) {
            questionId = in.readString();
            questionText = in.readString();
            timeLong = in.readInt();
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

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        /**
         * These three writes fix the layout that the Parcel constructor above reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionId);
            dest.writeString(questionText);
            dest.writeInt(timeLong);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AiCustomQuestionBean> CREATOR = new Creator<AiCustomQuestionBean>() {
            @Override
            public AiCustomQuestionBean createFromParcel(Parcel in) {
                return new AiCustomQuestionBean(in);
            }

            @Override
            public AiCustomQuestionBean[] newArray(int size) {
                return new AiCustomQuestionBean[size];
            }
        };
    }

    /**
     * A risk question with the same three fields and Parcel order as AiCustomQuestionBean, kept as
     * its own type so each list in ModuleOrder stays typed.
     */
    public static class AiRiskBean implements Parcelable {

        private String questionId;
        private String questionText;
        private int timeLong;

        public AiRiskBean() {
        }

        /**
         * Same read order as writeToParcel; keep the two in step when changing fields.
         */
        protected AiRiskBean(Parcel in) {
            questionId = in.readString();
            questionText = in.readString();
            timeLong = in.readInt();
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

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        /**
         * Writes questionId, questionText, timeLong, the order the constructor above expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionId);
            dest.writeString(questionText);
            dest.writeInt(timeLong);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AiRiskBean> CREATOR = new Creator<AiRiskBean>() {
            @Override
            public AiRiskBean createFromParcel(Parcel in) {
                return new AiRiskBean(in);
            }

            @Override
            public AiRiskBean[] newArray(int size) {
                return new AiRiskBean[size];
            }
        };
    }

    /**
     * A game question: id, a questionUrl String where other beans keep text, and an int time
     * limit, parcelled as String, String, int.
     */
    public static class AiGameBean implements Parcelable {

        private String questionId;
        private String questionUrl;
        private int timeLong;

        public AiGameBean() {
        }

        /**
         * Reads questionId, questionUrl, timeLong in the order writeToParcel wrote them.
         */
        protected AiGameBean(Parcel in) {
            questionId = in.readString();
            questionUrl = in.readString();
            timeLong = in.readInt();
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

        public int getTimeLong() {
            return timeLong;
        }

        public void setTimeLong(int timeLong) {
            this.timeLong = timeLong;
        }

        /**
         * The write order here is the layout the Parcel constructor relies on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionId);
            dest.writeString(questionUrl);
            dest.writeInt(timeLong);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AiGameBean> CREATOR = new Creator<AiGameBean>() {
            @Override
            public AiGameBean createFromParcel(Parcel in) {
                return new AiGameBean(in);
            }

            @Override
            public AiGameBean[] newArray(int size) {
                return new AiGameBean[size];
            }
        };
    }

    /**
     * timeLong is a String here. select is -1 until answered.
     */
    public static class AiChoiceBean implements Parcelable {

        private String questionId;
        private String choiceQuestionText;
        /**
         * Because this value is text, it is written with writeString, unlike the int timeLong of
         * the other beans; code that treats all beans alike must convert it, and a non-numeric
         * value fails only at that conversion.
         */
        private String timeLong;
        /**
         * The no-argument constructor leaves this 0; only setSelect or the Parcel constructor
         * gives it another value.
         */
        private int select;

        public AiChoiceBean() {
        }

        /**
         * Reads String, String, String, int; with timeLong as a String this layout differs from
         * the other beans and must match writeToParcel exactly.
         */
        protected AiChoiceBean(Parcel in) {
            questionId = in.readString();
            choiceQuestionText = in.readString();
            timeLong = in.readString();
            select = in.readInt();
        }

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

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        /**
         * Writes select last, so a chosen answer keeps its value when the bean is rebuilt from the
         * Parcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(questionId);
            dest.writeString(choiceQuestionText);
            dest.writeString(timeLong);
            dest.writeInt(select);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * newArray gives an array of nulls for Android to fill; createFromParcel delegates to the
         * Parcel constructor above.
         */
        public static final Creator<AiChoiceBean> CREATOR = new Creator<AiChoiceBean>() {
            @Override
            public AiChoiceBean createFromParcel(Parcel in) {
                return new AiChoiceBean(in);
            }

            @Override
            public AiChoiceBean[] newArray(int size) {
                return new AiChoiceBean[size];
            }
        };
    }
}
