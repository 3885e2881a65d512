package com.galsario.remote.database;

public class AddedServerQuery {
}
