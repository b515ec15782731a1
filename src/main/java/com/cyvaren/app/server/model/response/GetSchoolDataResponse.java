/*
 * Gson target for a school's structure data: departments, classes with their subjects, division
 * arms, class teachers, assignment subjects and class-division groups. getAssignedDivisions
 * flattens the sections of every class division into DivisionArm entries and drops repeats by
 * name. When no class divisions are present, it falls back to the top-level division_arm list.
 * Class and DivisionArm can also turn themselves into SchoolRelatedResponse.EntClass id-and-name
 * pairs.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetSchoolDataResponse implements Serializable {

    @SerializedName("departments")
    public List<Department> departments;
    @SerializedName("classes")
    public List<Class> classes = null;
    @SerializedName("division_arm")
    public List<DivisionArm> divisionArm = null;
    @SerializedName("class_teachers")
    public List<ClassTeacher> classTeachers;
    @SerializedName("assignment_subjects")
    public List<AssignmentSubject> assignmentSubjects;
    @SerializedName("classes_divisions")
    public List<ClassDivision> classDivisions;

    /**
     * For example, division A with sections {1 "Gold", 2 "Blue"} and division B with {3 "Gold"}
     * give [1 Gold, 2 Blue]. The later Gold with id 3 is dropped because equality compares names
     * only, and the list keeps the order in which sections are met.
     */
    public List<DivisionArm> getAssignedDivisions(){
        List<DivisionArm> assignedDivisions = new ArrayList<>();
        if (classDivisions != null && !classDivisions.isEmpty()) {
            for (ClassDivision classDivision : classDivisions) {
                // A division with a null or empty section list adds nothing, and it does not
                // trigger the fallback.
                if (classDivision.sections != null && !classDivision.sections.isEmpty()){
                    for (Section section: classDivision.sections) {
                        DivisionArm divisionArm = new DivisionArm();
                        divisionArm.id = section.id;
                        divisionArm.values = section.name;
                        if (!assignedDivisions.contains(divisionArm))
                            assignedDivisions.add(divisionArm);
                    }
                }
            }
        }else {
            // The fallback returns the field itself, not a new list, and that field is null when
            // the reply had no division_arm key.
            assignedDivisions = divisionArm;
        }
        return assignedDivisions;
    }

    public class Department implements Serializable {

        @SerializedName("id")
        public Integer id;
        @SerializedName("values")
        public String values;

    }

    public class Class implements Serializable {

        @SerializedName("id")
        public Integer id;
        @SerializedName("values")
        public String values;
        @SerializedName("subjects")
        public List<Subject> subjects = null;

        @Override
        public boolean equals(Object obj) {
            // Equality is by id alone, so two entries with the same id but different names count
            // as equal.
            return ((Class)obj).id.equals(this.id);
        }

        /**
         * Maps id and values onto the id and name of a new EntClass.
         */
        public SchoolRelatedResponse.EntClass getClassDetail(){
            SchoolRelatedResponse.EntClass classDetail = new SchoolRelatedResponse.EntClass();
            classDetail.id = id;
            classDetail.name = values;
            return classDetail;
        }

        public class Subject implements Serializable {

            @SerializedName("id")
            public Integer id;
            @SerializedName("subject_name")
            public String subjectName;
            @SerializedName("department")
            public String departmentName;

        }

    }

    public class DivisionArm implements Serializable, Comparable{

        @SerializedName("id")
        public Integer id;
        @SerializedName("values")
        public String values;

        public SchoolRelatedResponse.EntClass getDivisionDetails(){
            SchoolRelatedResponse.EntClass divisionDetails = new SchoolRelatedResponse.EntClass();
            divisionDetails.name = values;
            divisionDetails.id = id;
            return divisionDetails;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof DivisionArm){
                // Ordering uses case-sensitive String comparison of names, so "B" sorts before
                // "a"; an object of another type compares as equal.
                return this.values.compareTo(((DivisionArm)o).values);
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            // Names alone decide equality, which is what getAssignedDivisions relies on when it
            // removes repeats; an argument that is not a DivisionArm falls back to identity.
            if (obj instanceof DivisionArm){
                return this.values.equals(((DivisionArm)obj).values);
            }
            return super.equals(obj);
        }
    }

    public class ClassTeacher implements Serializable {

        @SerializedName("id")
        public Integer id;
        @SerializedName("department_id")
        public String department_id;
        @SerializedName("department_name")
        public String department_name;
        @SerializedName("class_id")
        public Integer class_id;
        @SerializedName("class_name")
        public String class_name;
        @SerializedName("section_id")
        public Integer section_id;
        @SerializedName("section_name")
        public String section_name;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;

    }

    public class AssignmentSubject implements Serializable {

        @SerializedName("id")
        public Integer id;
        @SerializedName("subject_name")
        public String subjectName;
        @SerializedName("class_id")
        public Integer classId;
        @SerializedName("class")
        public String className;
        @SerializedName("department_id")
        public Integer departmentId;
        @SerializedName("department")
        public String departmentName;

    }

    public class ClassDivision implements Serializable {

        /**
         * The id is a primitive int, so a missing id key reads as 0 rather than null.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("sections")
        public List<Section> sections;

    }

    public class Section implements Serializable {
        /**
         * Section id and name are the values getAssignedDivisions copies into each DivisionArm it
         * builds.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
    }

}
