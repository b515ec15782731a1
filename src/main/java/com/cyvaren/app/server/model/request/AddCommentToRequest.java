package com.cyvaren.app.server.model.request;

import java.util.List;

/**
 * A teacher's ratings and comment for one student's term report; also the saved ones read back.
 */
public class AddCommentToRequest {

    public List<Domain> domains;
    public List<PsychometricsSkills> p_skills;
    public Integer session_id;
    public Integer term_id;
    public String student_id;
    public int class_id;
    public int section_id;
    public String teacher_comments;

    /**
     * A rating of one affective domain; two are equal when they rate the same domain.
     */
    public static class Domain {
        public String domain;
        public String rating;

        public Domain(String domain, String rating) {
            this.domain = domain;
            this.rating = rating;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Domain && String.valueOf(domain).equals(((Domain) o).domain);
        }

        @Override
        public int hashCode() {
            return String.valueOf(domain).hashCode();
        }
    }

    /**
     * A rating of one psychometric skill; two are equal when they rate the same skill.
     */
    public static class PsychometricsSkills {
        public String skill;
        public String rating;

        public PsychometricsSkills(String skill, String rating) {
            this.skill = skill;
            this.rating = rating;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PsychometricsSkills && String.valueOf(skill).equals(((PsychometricsSkills) o).skill);
        }

        @Override
        public int hashCode() {
            return String.valueOf(skill).hashCode();
        }
    }
}
