package com.beldetia.connect.example;

import com.beldetia.connect.common.jersey.GsonJsonProvider;
import com.beldetia.connect.common.jersey.RestExceptionMapper;
import com.beldetia.connect.common.serialization.CachingGsonProvider;
import com.beldetia.connect.common.serialization.GsonProvider;
import com.beldetia.connect.common.serialization.RouterGsonProvider;
import com.beldetia.connect.common.validation.ValidatorAspect;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Scope;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

/**
 * The Spring context of the example: its resource, Gson provider and exception adapter, the
 * library's exception mapper and JSON provider, and argument validation.
 */
@Configuration
@ComponentScan(basePackageClasses = {ExampleConfig.class, RestExceptionMapper.class})
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class ExampleConfig {

    /**
     * Jersey takes Spring beans as providers only in the singleton scope, which a bean method
     * must name.
     */
    @Bean
    @Scope(BeanDefinition.SCOPE_SINGLETON)
    public GsonJsonProvider gsonJsonProvider(List<GsonProvider> gsonProviders) {
        GsonJsonProvider gsonJsonProvider = new GsonJsonProvider();
        gsonJsonProvider.setGsonProvider(new CachingGsonProvider(new RouterGsonProvider(gsonProviders)));
        return gsonJsonProvider;
    }

    @Bean
    public ValidatorAspect validatorAspect() {
        return new ValidatorAspect();
    }

    @Bean
    public LocalValidatorFactoryBean validator() {
        return new LocalValidatorFactoryBean();
    }
}
