package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The student's current profile as the edit form starts from it.
 */
public class GetEditProfilepageResponse implements Serializable {

    @SerializedName("bio_data")
    public GetProfileResponse.BioData bioData;
    @SerializedName("parents")
    public ArrayList<GetProfileResponse.Parents> parents;

    public ArrayList<GetProfileResponse.Parents> getParents() {
        return parents;
    }
}
