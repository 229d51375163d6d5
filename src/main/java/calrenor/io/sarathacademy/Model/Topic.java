/*
 * Carries one topic with its id, name and a lock flag that starts true. It is Serializable so an
 * ArrayList of them can be passed as the topicList Intent extra.
 */
package calrenor.io.sarathacademy.Model;

import java.io.Serializable;

public class Topic implements Serializable {
    String topicId, topicName;
    boolean accessible = true;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }
}
