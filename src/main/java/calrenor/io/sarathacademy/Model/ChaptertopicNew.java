/*
 * Carries one chapter's access entries, each a topic id with an access id. It is Serializable so a
 * list of them can travel as the AccessList Intent extra.
 */
package calrenor.io.sarathacademy.Model;

import java.io.Serializable;
import java.util.List;

public class ChaptertopicNew implements Serializable {
    String chapterId;
    List<TopicNew> chapterTopic;

    public String getChapterId() {
        return chapterId;
    }

    public List<TopicNew> getChapterTopic() {
        return chapterTopic;
    }
}
