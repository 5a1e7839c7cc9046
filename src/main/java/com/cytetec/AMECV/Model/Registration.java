/*
 * Immutable pair of strings, registration and option, set in the constructor and read through
 * getters; unlike most other models here, it is not Serializable.
 */
package com.cytetec.AMECV.Model;

public class Registration {
    private String registration ;
    private String option ;

    public Registration(String registration, String option) {
        this.registration = registration;
        this.option = option;
    }

    public String getRegistration() {
        return registration;
    }

    public String getOption() {
        return option;
    }
}
