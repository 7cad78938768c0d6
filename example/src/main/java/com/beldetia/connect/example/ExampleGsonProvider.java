package com.beldetia.connect.example;

import com.beldetia.connect.common.jersey.JerseyResourceGsonProvider;
import com.beldetia.connect.common.serialization.DefaultGsonBuilder;
import com.google.gson.Gson;

import org.springframework.stereotype.Component;

/**
 * The Gson of the example's resources and objects: the default one, with nulls written.
 */
@Component
public class ExampleGsonProvider extends JerseyResourceGsonProvider {

    public ExampleGsonProvider() {
        super(ExampleGsonProvider.class.getPackage().getName());
    }

    @Override
    public Gson createGson() {
        return DefaultGsonBuilder.createGsonDefaultBuilder().serializeNulls().create();
    }
}
