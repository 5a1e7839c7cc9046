/*
 * Serializable, read-only record with eleven string fields, filled by one of two constructors and
 * read through getters. The six-argument constructor fills only the basic fields, so the getters
 * for the other five return null for objects built that way.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class News implements  Serializable{
    private String id ;
    private String hora;
    private String nomeAutor;
    private String localAutor;
    private String foto ;
    private String descripiton ;
    private String palco;
    private String latitude;
    private String longitude;
    private String linkstreaming;
    private String dia;

    /**
     * Leaves palco, latitude, longitude, linkstreaming and dia as null.
     */
    public News(String id, String hora, String nomeAutor, String localAutor, String foto, String descripiton) {
        this.id = id;
        this.hora = hora;
        this.nomeAutor = nomeAutor;
        this.localAutor = localAutor;
        this.foto = foto;
        this.descripiton = descripiton;
    }

    /**
     * Sets all eleven fields; the first six arguments are in the same order as in the shorter
     * constructor.
     */
    public News(String id, String hora, String nomeAutor, String localAutor, String foto, String descripiton, String palco, String latitude, String longitude, String linkstreaming, String dia) {
        this.id = id;
        this.hora = hora;
        this.nomeAutor = nomeAutor;
        this.localAutor = localAutor;
        this.foto = foto;
        this.descripiton = descripiton;
        this.palco = palco;
        this.latitude = latitude;
        this.longitude = longitude;
        this.linkstreaming = linkstreaming;
        this.dia = dia;
    }

    /**
     * Returns null when the object came from the six-argument constructor.
     */
    public String getDia() {
        return dia;
    }

    public String getPalco() {
        return palco;
    }

    /**
     * Like longitude, a string that is null when the six-argument constructor was used.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Null unless the eleven-argument constructor supplied it.
     */
    public String getLinkstreaming() {
        return linkstreaming;
    }

    public String getId() {
        return id;
    }

    public String getHora() {
        return hora;
    }

    public String getNomeAutor() {
        return nomeAutor;
    }

    public String getLocalAutor() {
        return localAutor;
    }

    public String getFoto() {
        return foto;
    }

    public String getDescripiton() {
        return descripiton;
    }
}
