package app.core;

interface Marker2 {
}
