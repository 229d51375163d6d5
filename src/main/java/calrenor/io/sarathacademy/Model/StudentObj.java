/*
 * Carries a student's id, branch id and class-course-section id. The getters are read-only, and
 * the fields have no setters.
 */
package calrenor.io.sarathacademy.Model;

public class StudentObj {
    String studentId, branchId, classCourseSectionId;

    public String getStudentId() {
        return studentId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getClassCourseSectionId() {
        return classCourseSectionId;
    }
}
