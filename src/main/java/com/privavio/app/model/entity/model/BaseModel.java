package com.privavio.app.model.entity.model;

/**
 * Base of the app/act answers, whose payload is the "retval" field of the subclass.
 */
public class BaseModel {
}
