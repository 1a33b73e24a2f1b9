package com.example.wallapp.util;

public class FileSocket extends Thread {
    public FileSocket(int port) {
    }
}
