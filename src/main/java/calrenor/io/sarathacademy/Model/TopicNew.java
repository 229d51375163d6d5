/*
 * Pairs a topic id with its access id; the tests set the access id to '0' or '1'. It is
 * Serializable for Intent extras.
 */
package calrenor.io.sarathacademy.Model;

import java.io.Serializable;

public class TopicNew implements Serializable {
    String topicId, chaptertopicAccessId;

    public String getTopicId() {
        return topicId;
    }

    public String getChaptertopicAccessId() {
        return chaptertopicAccessId;
    }
}
