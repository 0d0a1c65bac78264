/*
 * Single-method callback that delivers one ResponseObject to its implementer.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.interfaces;

import com.example.fundacionhdlorena.fundacionhdlorena.objects.ResponseObject;

public interface ResponseInterface {
    public void response(ResponseObject response);
}
