"""Placeholders for the pen's system resource jar (penlets/LS_System_Resources.jar), which is not
shipped: blank 8x8 images and 0.1 s silent sounds under the names the runtime's system screens load.
Usage: python3 system_resources.py OUTPUT.jar"""
import struct
import sys
import zipfile

IMAGES = ["Battery_InnerBar"] + ["Battery_InnerBar_%d" % n for n in range(10, 100, 10)] + [
    "Battery_OuterImage", "DataTransfer"] + ["DefaultScreen_Battery%d" % n for n in range(1, 6)] + [
    "DefaultScreen_BatteryOuterImage", "DefaultScreen_ChargeBolt", "Default_MenuTitle", "MainMenu_Title",
    "SysTray_Battery", "SysTray_Memory", "SysTray_Mute", "SysTray_Record", "Volume_Icon"]
SOUNDS = ["Ack", "Back", "BatDischrgd", "EndList", "Forward", "MemAlert", "MemFull", "NA", "NavCenter",
          "NavDown", "NavUp", "Select", "Tap"]

# ARW: "ARW", version 1, width, height, then rows of (width + 7) / 8 bytes
BLANK = b"ARW\x01\x08\x08" + bytes(8)
# WAV: 8000 samples a second of 8 bits (silence is 128), 800 samples
SILENCE = (b"RIFF" + struct.pack("<I", 36 + 800) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8)
           + b"data" + struct.pack("<I", 800) + b"\x80" * 800)

with zipfile.ZipFile(sys.argv[1], "w") as jar:
    for name in IMAGES:
        jar.writestr("images/SL_%s.arw" % name, BLANK)
    for name in SOUNDS:
        jar.writestr("audio/SL_%s.wav" % name, SILENCE)
