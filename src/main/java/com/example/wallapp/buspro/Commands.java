package com.example.wallapp.buspro;

public class Commands {
    /**
     * Several codes share one value, so 0x55 and 0x64 both give 0x0002, and 0x59 and 0x65 both
     * give 0x0031. Any code not listed returns 0.
     */
    public static int getCommands(int commandIndex){
        int commands;
        switch (commandIndex){
            case 0x55:
            case 0x64:
                commands = 0x0002;
                break;
            case 0x56:
                commands = 0x001A;
                break;
            case 0x58:
                commands = 0xE01C;
                break;
            case 0x59:
            case 0x65:
                commands = 0x0031;
                break;
            case 0x5c:
                commands = 0xE3E0;
                break;
            case 0x5f:
                commands = 0xE3D8;
                break;
            case 0x68:
                commands = 0x16A6;
                break;
            default:
                commands = 0;
                break;
        }
        return commands;
    }
}
