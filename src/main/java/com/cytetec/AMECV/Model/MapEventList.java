/*
 * Immutable record of seven values (ids, nome, coordinates as strings, nomeCat and an int icon),
 * set once in the constructor and read through getters only. Unlike Location, it is not
 * Serializable.
 */
package com.cytetec.AMECV.Model;

public class MapEventList {
    private String idsub_cat;
    /**
     * The category id is kept as a String here, while Location stores it as an int categoria_id.
     */
    private String categoria_idcategoria;
    private String nome;
    private String latitude;
    private String longitude;
    private String nomeCat;
    /**
     * Stored as a plain int, set only through the constructor; it has no setter.
     */
    private int icon;

    public MapEventList(String idsub_cat, String categoria_idcategoria, String nome, String latitude, String longitude, String nomeCat, int icon) {
        this.idsub_cat = idsub_cat;
        this.categoria_idcategoria = categoria_idcategoria;
        this.nome = nome;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nomeCat = nomeCat;
        this.icon = icon;
    }

    public String getIdsub_cat() {
        return idsub_cat;
    }

    public String getCategoria_idcategoria() {
        return categoria_idcategoria;
    }

    public String getNome() {
        return nome;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getIcon() {
        return icon;
    }

    public String getNomeCat() {
        return nomeCat;
    }
}
