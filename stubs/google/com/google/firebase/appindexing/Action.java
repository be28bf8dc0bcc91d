// Stand-in for Firebase App Indexing (not Google's code): a user action with no content.
package com.google.firebase.appindexing;

public interface Action {
}
