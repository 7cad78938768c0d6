/*
 * Lets a resource stream a JSON body itself. Jersey calls write with the response stream, which is
 * wrapped in a UTF-8 writer and a JsonWriter before the subclass's writeJson fills them.
 */
package com.beldetia.connect.common.jersey;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

public abstract class GsonStreamingOutput implements StreamingOutput {

    private final Gson gson;

    public GsonStreamingOutput(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final void write(OutputStream output) throws IOException, WebApplicationException {
        Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        JsonWriter jsonWriter = GsonJsonProvider.getJsonWriter(writer, false);
        writeJson(gson, jsonWriter, writer);
        // The writers buffer output, so this flush is needed to push it to the stream; the stream
        // is not closed here.
        jsonWriter.flush();
    }

    protected abstract void writeJson(Gson gson, JsonWriter jsonWriter, Writer writer) throws IOException, WebApplicationException;
}
