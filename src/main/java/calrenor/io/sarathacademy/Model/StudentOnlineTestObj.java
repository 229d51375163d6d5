/*
 * Carries one online test, with every value held as a String, including dates, duration and marks.
 * The tests supply dates as 'yyyy-MM-dd HH:mm:ss' text, the duration as '60' and the marks as '4'
 * and '1', so a caller must parse them before any arithmetic. The tests expect a studentTestStatus
 * of 'COMPLETED' to show 'View Results'. They also expect mjeeSectionTemplateName 'JEE' to open
 * JEETestMarksDivision and 'NA' to open StudentOnlineTestActivity.
 */
package calrenor.io.sarathacademy.Model;

public class StudentOnlineTestObj {
    String testId, testName, testCategory, testCategoryName, testStartDate, testEndDate, testDuration,
            correctAnswerMarks, wrongAnswerMarks, studentTestStatus, mjeeSectionTemplateName;

    public String getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestCategory() {
        return testCategory;
    }

    public String getTestCategoryName() {
        return testCategoryName;
    }

    public String getTestStartDate() {
        return testStartDate;
    }

    public String getTestEndDate() {
        return testEndDate;
    }

    public String getTestDuration() {
        return testDuration;
    }

    public String getCorrectAnswerMarks() {
        return correctAnswerMarks;
    }

    public String getWrongAnswerMarks() {
        return wrongAnswerMarks;
    }

    public String getStudentTestStatus() {
        return studentTestStatus;
    }

    public String getMjeeSectionTemplateName() {
        return mjeeSectionTemplateName;
    }
}
