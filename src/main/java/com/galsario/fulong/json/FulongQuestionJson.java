/*
 * Holds a questionnaire sent with a session: the questions, the session id and duration, a survey
 * timeout, tags and two update flags. Each Question has an id, a seq value, a type, the prompt
 * text, a hint, a character limit and a list of Options, and each Option holds a number and item
 * text. All values are read-only here and arrive through the annotated keys or through matching
 * field names.
 */
package com.galsario.fulong.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FulongQuestionJson {
    private List<Question> questionnaires;
    @SerializedName("session_duration")
    private long sessionDuration;
    @SerializedName("session_id")
    private long sessionId;
    @SerializedName("survey_timeout")
    private long surveyTimeout;
    private List<String> tags;
    @SerializedName("update_backend")
    private Boolean updateBackend;
    @SerializedName("update_cas")
    private Boolean updateCas;

    public static class Question {
        private String hint;
        /**
         * Read from max_characters; because the field is an int, a missing key gives 0.
         */
        @SerializedName("max_characters")
        private int maxChar;
        /**
         * Null, not an empty list, when the options key is absent.
         */
        private List<Option> options;
        private String question;
        @SerializedName("question_id")
        private int questionId;
        private int seq;
        private String type;

        public static class Option {
            private String item;
            private int number;

            public String getItem() {
                return this.item;
            }

            public int getNumber() {
                return this.number;
            }
        }

        public String getHint() {
            return this.hint;
        }

        public int getMaxChar() {
            return this.maxChar;
        }

        public List<Option> getOptions() {
            return this.options;
        }

        public String getQuestion() {
            return this.question;
        }

        public int getQuestionId() {
            return this.questionId;
        }

        public int getSeq() {
            return this.seq;
        }

        public String getType() {
            return this.type;
        }
    }

    public List<Question> getQuestionnaires() {
        return this.questionnaires;
    }

    public long getSessionDuration() {
        return this.sessionDuration;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public long getSurveyTimeout() {
        return this.surveyTimeout;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public Boolean getUpdateBackend() {
        return this.updateBackend;
    }

    public Boolean getUpdateCas() {
        return this.updateCas;
    }
}
