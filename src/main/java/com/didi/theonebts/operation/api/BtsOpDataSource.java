package com.didi.theonebts.operation.api;

/**
 * A server model that feeds an operation position (a home banner, an operation item) with its id,
 * channel, flag and third-party data.
 */
public interface BtsOpDataSource extends BtsOpDataProvider {
}
