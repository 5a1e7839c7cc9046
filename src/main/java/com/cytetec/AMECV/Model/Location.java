/*
 * Serializable, mutable record of a named point: idsub_cat and nome identify it, latitude and
 * longitude give its position, and nomeCategoria, imageCategoria and categoria_id describe its
 * category. The single constructor sets all seven fields, and each one has a getter and a setter.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class Location  implements Serializable {
    private String idsub_cat;
    private String nome;
    /**
     * Coordinates are kept as text, so a caller needing numbers has to parse them, for example
     * Double.parseDouble("14.9"), and handle text that is not a number.
     */
    private String latitude;
    private String longitude;
    private String nomeCategoria;
    private String imageCategoria;
    /**
     * The category id is an int here, while idsub_cat is a String.
     */
    private int categoria_id;


    /**
     * The arguments follow field order, so swapping latitude and longitude by mistake still
     * compiles.
     */
    public Location(String idsub_cat, String nome, String latitude, String longitude, String nomeCategoria, String imageCategoria, int categoria_id) {
        this.idsub_cat = idsub_cat;
        this.nome = nome;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nomeCategoria = nomeCategoria;
        this.imageCategoria = imageCategoria;
        this.categoria_id = categoria_id;
    }

    public String getIdsub_cat() {
        return idsub_cat;
    }

    public void setIdsub_cat(String idsub_cat) {
        this.idsub_cat = idsub_cat;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public String getImageCategoria() {
        return imageCategoria;
    }

    public void setImageCategoria(String imageCategoria) {
        this.imageCategoria = imageCategoria;
    }

    public int getCategoria_id() {
        return categoria_id;
    }

    public void setCategoria_id(int categoria_id) {
        this.categoria_id = categoria_id;
    }
}
