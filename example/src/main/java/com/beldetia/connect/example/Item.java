package com.beldetia.connect.example;

import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * A small item; Gson reads and writes its fields.
 */
public class Item {

    public enum Kind {
        SMALL, LARGE
    }

    private Long id;

    @NotNull
    private String name;

    private Kind kind;

    private Date created;

    private double weight;

    private byte[] data;

    public void setId(Long id) {
        this.id = id;
    }
}
