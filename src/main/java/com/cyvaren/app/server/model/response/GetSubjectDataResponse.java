/*
 * A subject's scores as sent from JSON: the term score, the CA scores and whether entry is
 * disabled.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetSubjectDataResponse implements Serializable {

    @SerializedName("subject_id")
    public Integer subjectId;

    @SerializedName("subject_name")
    public String subjectName;

    /**
     * The JSON key "term_score" fills examScore.
     */
    @SerializedName("term_score")
    public String examScore;

    /**
     * No annotation, so Gson matches the key "score" by field name.
     */
    public String score;

    @SerializedName("ca_scores")
    public List<GetReportDataResponse.CaScore> caScores;

    /**
     * Primitive, so it is false when the key is absent.
     */
    @SerializedName("is_disabled")
    public boolean is_disabled;

}
