// Stand-in for the legacy ad library's AdRequest: an ad service is not rebuilt here.
package com.google.ads;

public class AdRequest {
}
