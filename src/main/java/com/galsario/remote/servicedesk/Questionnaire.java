/*
 * Mutable holder for one question, its answer and its order value; SupportSession builds these
 * from JSON, keeping at most five per session.
 */
package com.galsario.remote.servicedesk;

public class Questionnaire {

    /**
     * A long sort key copied from the JSON order field; nothing here enforces uniqueness.
     */
    private long order;
    private String question;
    private String answer;

    public Questionnaire(long order, String question, String answer) {
        this.order = order;
        this.question = question;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public long getOrder() {
        return order;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String newAnswer) {
        this.answer = newAnswer;
    }

    public void setOrder(long newOrder) {
        this.order = newOrder;
    }

    public void setQuestion(String newQuestion) {
        this.question = newQuestion;
    }
}
