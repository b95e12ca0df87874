/*
 * Declares no methods; ClientAsyncTask takes an instance as its handler.
 */
package com.evleria.http;

public interface IResultHandler
{
}
