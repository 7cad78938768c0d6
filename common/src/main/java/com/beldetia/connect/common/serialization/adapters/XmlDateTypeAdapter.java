/*
 * Converts Date values to and from lexical xsd:dateTime strings. Both directions use one
 * DatatypeFactory, created when the adapter is constructed. Serialization places the date in a
 * GregorianCalendar and writes its XML form. Deserialization parses the string into an
 * XMLGregorianCalendar and takes the instant it denotes.
 */
package com.beldetia.connect.common.serialization.adapters;

import com.beldetia.connect.common.util.ExceptionHandler;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts Date objects into an ISO8601 formatted strings and vice-versa.
 */
public class XmlDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Created once per adapter and reused by every call in both directions.
     */
    private DatatypeFactory dataTypeFactory = null;

    public XmlDateTypeAdapter() {
        try {
            dataTypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            // A factory setup failure is converted by ExceptionHandler.asIllegalState and thrown,
            // so no adapter exists without a factory.
            throw ExceptionHandler.asIllegalState(e);
        }
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            XMLGregorianCalendar calendar = dataTypeFactory.newXMLGregorianCalendar(json.getAsString());
            return calendar.toGregorianCalendar().getTime();
        } catch (Throwable t) {
            throw new JsonParseException("Could not parse date: " + t.getMessage(), t);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        try {
            // A new GregorianCalendar uses the JVM's default time zone, so the written offset
            // follows that zone while the instant stays the same.
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(src);
            return new JsonPrimitive(dataTypeFactory.newXMLGregorianCalendar(c).toXMLFormat());
        } catch (Throwable t) {
            throw ExceptionHandler.asIllegalState(t);
        }
    }
}
