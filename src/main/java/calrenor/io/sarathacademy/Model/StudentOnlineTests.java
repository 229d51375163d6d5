/*
 * Groups one month's tests under its id and name. The listing test sends monthId as the 1-based
 * calendar month, with '0' for an earlier group.
 */
package calrenor.io.sarathacademy.Model;

import java.util.List;

public class StudentOnlineTests {
    String monthId, monthName;
    List<StudentOnlineTestObj> tests;

    public String getMonthId() {
        return monthId;
    }

    public String getMonthName() {
        return monthName;
    }

    public List<StudentOnlineTestObj> getTests() {
        return tests;
    }
}
