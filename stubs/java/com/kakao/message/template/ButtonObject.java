// Stand-in for the Kakao SDK v1 message template (ButtonObject), not on Maven Central: a titled link button.
package com.kakao.message.template;

public class ButtonObject {
    public final String title;
    public final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
