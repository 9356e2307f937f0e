package com.core.widget;

/**
 * One row of an information editor. kind: 0 text input, 1 option, 2 date.
 */
public class InfoItem {

    private String title;
    private String content;
    private String hint;
    // The chosen option's value (setHint(int)).
    private int value;
    private int kind;
    private int groupId;

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {

        this.content = content;
    }

    public String getHint() {

        return hint;
    }

    public void setHint(String hint) {

        this.hint = hint;
    }

    /**
     * Keeps the chosen option's value; the hint text stays.
     */
    public void setHint(int value) {

        this.value = value;
    }

    public int getKind() {

        return kind;
    }

    public void setKind(int kind) {

        this.kind = kind;
    }

    public int getGroupId() {

        return groupId;
    }

    public void setGroupId(int groupId) {

        this.groupId = groupId;
    }
}
