// Stand-in for Play services' Api token, which names an API that a client asks for. Not Google's
// code.
package com.google.android.gms.common.api;

public class Api {
}
