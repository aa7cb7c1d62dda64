package com.ralriren.extractor;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the extractor library's page info base (library not served by any registry). */
public abstract class Info {
    private final int serviceId;
    private final String url;
    private final String name;
    private final List<Throwable> errors = new ArrayList<>();

    public Info(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public void addError(Throwable throwable) {
        errors.add(throwable);
    }

    public void addAllErrors(List<Throwable> throwables) {
        errors.addAll(throwables);
    }

    public List<Throwable> getErrors() {
        return errors;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
