// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): see CallbackManager.
// There is no Graph server here, so a response carries nothing beside its profile.
package com.facebook;

public class GraphResponse {
}
