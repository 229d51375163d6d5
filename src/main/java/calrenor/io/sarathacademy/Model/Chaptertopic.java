/*
 * Carries one chapter with its id, name and topics, plus a lock flag that callers set. accessible
 * starts true, so a chapter stays open until setAccessible(false) is called.
 */
package calrenor.io.sarathacademy.Model;

import java.util.List;

public class Chaptertopic {
    String chapterId, chapterName;
    List<Topic> topics;
    boolean accessible = true;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }
}
