/*
 * JAX-RS resource that keeps items in a concurrent map under ids handed out by an atomic counter.
 * create validates the posted item, gives it the next id and stores it. get looks an item up by id
 * and throws NoSuchElementException when it is absent. getAll streams a snapshot of all items
 * through ItemsOutput as one JSON array written with the default Gson.
 */
package com.beldetia.connect.example;

import com.beldetia.connect.common.jersey.GsonStreamingOutput;
import com.beldetia.connect.common.serialization.DefaultGsonBuilder;
import com.beldetia.connect.common.validation.Validated;
import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Component;

/**
 * Items kept in memory.
 */
@Component
@Path("/items")
public class ItemResource {

    /**
     * ConcurrentHashMap lets requests on different threads add and read items without locking.
     */
    private final Map<Long, Item> items = new ConcurrentHashMap<Long, Item>();

    /**
     * incrementAndGet makes ids start at 1 and never repeat, even when posts arrive at the same
     * time.
     */
    private final AtomicLong lastId = new AtomicLong();

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Validated
    public Item create(Item item) {
        long id = lastId.incrementAndGet();
        item.setId(id);
        items.put(id, item);
        return item;
    }

    @GET
    @Path("{id}")
    @Produces({MediaType.APPLICATION_JSON, "text/javascript"})
    public Item get(@PathParam("id") long id) {
        Item item = items.get(id);
        if (item == null) {
            // No status is set here; the response depends on how the registered exception mapper
            // handles NoSuchElementException.
            throw new NoSuchElementException("No item " + id);
        }
        return item;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public ItemsOutput getAll() {
        // The list copies the values at this moment, so items added while the response streams are
        // not written.
        return new ItemsOutput(DefaultGsonBuilder.getGson(), new ArrayList<Item>(items.values()));
    }

    /**
     * Streams the items as one JSON array.
     */
    public static class ItemsOutput extends GsonStreamingOutput {

        private final Collection<Item> items;

        public ItemsOutput(Gson gson, Collection<Item> items) {
            super(gson);
            this.items = items;
        }

        @Override
        protected void writeJson(Gson gson, JsonWriter jsonWriter, Writer writer) throws IOException {
            // Each item is written straight into the open array on the shared JsonWriter, so the
            // whole list is never held as one JSON string.
            jsonWriter.beginArray();
            for (Item item : items) {
                gson.toJson(item, Item.class, jsonWriter);
            }
            jsonWriter.endArray();
        }
    }
}
