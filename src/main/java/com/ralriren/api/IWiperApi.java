package com.ralriren.api;

/**
 * Service of the promoted-app tracking server (https://af.service.example).
 */
public interface IWiperApi {
}
