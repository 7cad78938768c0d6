/*
 * Extends the shared Gson JSON provider so the same object can also be registered as a Jersey
 * container request and response filter. Both filter methods return their argument unchanged,
 * leaving subclasses to override them.
 */
package com.beldetia.connect.common.jersey;

import com.beldetia.connect.common.rest.AbstractGsonJsonProvider;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;

public abstract class AbstractJerseyServerGsonJsonProvider extends AbstractGsonJsonProvider implements ContainerRequestFilter,
        ContainerResponseFilter {

    @Override
    public ContainerRequest filter(ContainerRequest request) {
        return request;
    }

    @Override
    public ContainerResponse filter(ContainerRequest request, ContainerResponse response) {
        return response;
    }

}
