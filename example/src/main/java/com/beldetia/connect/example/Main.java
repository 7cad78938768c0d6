package com.beldetia.connect.example;

import com.sun.jersey.spi.spring.container.servlet.SpringServlet;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Starts the example service: embedded Jetty on 127.0.0.1 with Jersey's SpringServlet over the
 * Spring context of {@link ExampleConfig}.
 */
public final class Main {

    private static final Logger LOG = LoggerFactory.getLogger(Main.class);

    private Main() {
    }

    /**
     * Starts the server; port 0 takes a free port. Stop it with {@link Server#stop()}.
     */
    public static Server start(int port) throws Exception {
        // Jersey logs through java.util.logging.
        SLF4JBridgeHandler.removeHandlersForRootLogger();
        SLF4JBridgeHandler.install();

        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(ExampleConfig.class);

        ServletContextHandler handler = new ServletContextHandler();
        handler.addEventListener(new ContextLoaderListener(context));
        ServletHolder jersey = handler.addServlet(SpringServlet.class, "/*");
        // WADL needs JAXB, which newer JDKs lack.
        jersey.setInitParameter("com.sun.jersey.config.feature.DisableWADL", "true");
        jersey.setInitOrder(1);

        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(handler);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = start(port);
        LOG.info("Example service listening on {}", server.getURI());
        server.join();
    }
}
