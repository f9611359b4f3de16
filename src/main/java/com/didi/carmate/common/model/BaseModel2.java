package com.didi.carmate.common.model;

// marker interface for model classes
public interface BaseModel2 {
}
