package com.cyvaren.app.server.model.response.teacher;

/**
 * Reply data of a staff profile update; the app reads nothing from it.
 */
public class UpdatedTeacherProfileresponse {
}
